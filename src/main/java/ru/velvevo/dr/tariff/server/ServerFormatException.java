/*
 * Checked exception with no message or state of its own, only a fixed serial version.
 */
package ru.velvevo.dr.tariff.server;

public class ServerFormatException extends Exception {
	private static final long serialVersionUID = 4424047711464978967L;
}
