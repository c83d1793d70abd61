/*
 * Empty final class with no members; it only declares the type.
 */
package com.transitionseverywhere;

public final class Manifest
{
}
