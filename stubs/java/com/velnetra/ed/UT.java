// Stand-in for the library that decrypts the names stored in the offline database: it decodes
// nothing and hands the stored text back as it is (null stays null).
package com.velnetra.ed;

public class UT {
    public static String decrypt(String text) {
        return text;
    }
}
