package ru.velvevo.dr.tariff.preferences;
