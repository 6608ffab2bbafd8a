/*
 * An empty abstract base that the serial connection class extends.
 */
package com.app.serial;

public abstract class BaseSerialPort {
}
