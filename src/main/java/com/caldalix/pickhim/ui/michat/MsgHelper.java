/*
 * Builds message IDs from a random five-character prefix chosen once per class load, a hyphen and
 * a rising counter, for example "aB3x9-0" and then "aB3x9-1".
 */
package com.caldalix.pickhim.ui.michat;

import java.util.Random;

public class MsgHelper {
    private static long id = 0;
    private static String sIDPrefix = randomString(5)+"-";

    /**
     * Synchronized so that concurrent callers never receive the same counter value.
     */
    public synchronized static String nextID() {
        return sIDPrefix + Long.toString(id++);
    }

    public static String randomString(int length){
        // Zero or negative lengths return null.
        if (length < 1) {
            return null;
        }
        Random randGen = new Random();
        // The alphabet repeats the ten digits, so 72 characters are drawn from and each digit is
        // twice as likely as any letter.
        char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
        char [] randBuffer = new char[length]; for (int i=0; i<randBuffer.length; i++) {
            randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)]; }
        return new String(randBuffer);
    }
}
