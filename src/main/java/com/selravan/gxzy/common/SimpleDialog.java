package com.selravan.gxzy.common;

/**
 * Declares no members, so it has no behaviour to keep.
 */
public class SimpleDialog {

}
