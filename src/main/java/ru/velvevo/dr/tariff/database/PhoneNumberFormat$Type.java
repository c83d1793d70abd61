package ru.velvevo.dr.tariff.database;

/**
 * Unformattable numbers are returned unchanged whatever form is requested.
 */
public enum PhoneNumberFormat$Type {
  Plus,
  NonPlus,
  International,
  Unformattable
}
