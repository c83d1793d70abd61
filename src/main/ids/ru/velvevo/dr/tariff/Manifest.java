/*
 * An empty final class with no members, fields or methods.
 */
package ru.velvevo.dr.tariff;

public final class Manifest {
}
