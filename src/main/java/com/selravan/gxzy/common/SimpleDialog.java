/*
 * Declares an empty class with no fields or methods.
 */
package com.selravan.gxzy.common;

public class SimpleDialog {

}
