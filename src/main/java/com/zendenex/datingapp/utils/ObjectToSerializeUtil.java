/*
 * Turns an object into bytes with Java serialization and back, with the bytes carried as a hex
 * string. getBytes and bytesToHexString go one way and getObject goes the other. getBytes returns
 * null if writing fails, and getObject returns null if reading the object fails.
 */
package com.zendenex.datingapp.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of the stored user, kept in the database as a hex string.
 */
public class ObjectToSerializeUtil {

    public static byte[] getBytes(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes a negative byte print as two hex digits, so -1 gives ff
            // rather than a signed value.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static Object getObject(String hex) {
        // Each pair of hex digits gives one byte, and a trailing odd digit is dropped.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
