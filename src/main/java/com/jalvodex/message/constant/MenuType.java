/*
 * Declares two string menu-type codes as interface constants, with no methods.
 */
package com.jalvodex.message.constant;

public interface MenuType {
    String DEFAULT = "1";
    String SHORT = "2";
}
