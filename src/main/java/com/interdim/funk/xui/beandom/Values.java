/*
 * Converts between attribute text and the values a bean setter takes, and back again. isSimple
 * accepts String, Object, the primitives and their boxes, Dimension and Rectangle, which are the
 * types convert can build from text. convert returns a value already of the type (or its box)
 * unchanged; any other value is turned into text and parsed for the type. toText writes the text
 * convert reads, so "3,4" and a Dimension of 3 by 4 turn into each other, and so do "" and char 0.
 */
package com.interdim.funk.xui.beandom;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Converts between attribute texts and the simple types a bean setter may take: String, the
 * primitives and their boxes, Dimension ("w,h") and Rectangle ("x,y,w,h").
 */
final class Values {

    private Values() {
    }

    /** Whether a text can be turned into type. */
    static boolean isSimple(Class<?> type) {
        // box maps both int.class and Integer.class to Integer, so a primitive and its box count
        // alike.
        return type == String.class || type == Object.class || box(type) != null
            || type == Dimension.class || type == Rectangle.class;
    }

    /** The text, or typed value, converted to type; throws IllegalArgumentException when it cannot. */
    static Object convert(Object value, Class<?> type) {
        if (value == null) {
            // A primitive parameter cannot take null, so a missing value is refused rather than
            // passed to the setter.
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("no value for a " + type);
            }
            return null;
        }
        // isInstance is false for every primitive class, so primitives are left to the box check:
        // an Integer given for int returns here.
        if (type.isInstance(value) && !type.isPrimitive()) {
            return value;
        }
        Class<?> boxed = box(type);
        if (boxed != null && boxed.isInstance(value)) {
            return value;
        }
        String text = value.toString();
        // String and Object get the text untrimmed; every parse below works on the trimmed copy.
        if (type == String.class || type == Object.class) {
            return text;
        }
        String t = text.trim();
        if (boxed == Boolean.class) {
            // Boolean.valueOf gives false for any text but "true", so other text is refused first.
            // For example, "yes" throws instead of becoming false.
            if (!t.equalsIgnoreCase("true") && !t.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException("not a boolean: " + text);
            }
            return Boolean.valueOf(t);
        }
        if (boxed == Character.class) {
            // The untrimmed text is used, so " " gives a space; "" gives char 0, which toText
            // writes back as "".
            return text.isEmpty() ? Character.valueOf((char) 0) : Character.valueOf(text.charAt(0));
        }
        if (boxed == Integer.class) {
            // Bad numbers throw NumberFormatException, a subclass of IllegalArgumentException, as
            // the contract states.
            return Integer.valueOf(t);
        }
        if (boxed == Long.class) {
            return Long.valueOf(t);
        }
        if (boxed == Short.class) {
            return Short.valueOf(t);
        }
        if (boxed == Byte.class) {
            return Byte.valueOf(t);
        }
        if (boxed == Double.class) {
            return Double.valueOf(t);
        }
        if (boxed == Float.class) {
            return Float.valueOf(t);
        }
        if (type == Dimension.class) {
            // " 10, 20" is trimmed, split and parsed into a Dimension of width 10 and height 20.
            int[] v = numbers(t, 2);
            return new Dimension(v[0], v[1]);
        }
        if (type == Rectangle.class) {
            int[] v = numbers(t, 4);
            return new Rectangle(v[0], v[1], v[2], v[3]);
        }
        throw new IllegalArgumentException("cannot make a " + type.getName() + " from text: " + text);
    }

    /** The attribute text of a property value. */
    static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Dimension) {
            Dimension d = (Dimension) value;
            return d.width + "," + d.height;
        }
        if (value instanceof Rectangle) {
            Rectangle r = (Rectangle) value;
            return r.x + "," + r.y + "," + r.width + "," + r.height;
        }
        if (value instanceof Character && ((Character) value).charValue() == 0) {
            return "";
        }
        return value.toString();
    }

    private static int[] numbers(String text, int count) {
        // String.split drops trailing empty parts, so "1,2," counts as two parts.
        String[] parts = text.split(",");
        if (parts.length != count) {
            throw new IllegalArgumentException("expected " + count + " comma-separated numbers: " + text);
        }
        int[] v = new int[count];
        for (int i = 0; i < count; i++) {
            v[i] = Integer.parseInt(parts[i].trim());
        }
        return v;
    }

    /**
     * Gives the wrapper class for a primitive or box, or null for any other type.
     */
    private static Class<?> box(Class<?> type) {
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.class;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.class;
        }
        if (type == char.class || type == Character.class) {
            return Character.class;
        }
        if (type == long.class || type == Long.class) {
            return Long.class;
        }
        if (type == double.class || type == Double.class) {
            return Double.class;
        }
        if (type == float.class || type == Float.class) {
            return Float.class;
        }
        if (type == short.class || type == Short.class) {
            return Short.class;
        }
        if (type == byte.class || type == Byte.class) {
            return Byte.class;
        }
        return null;
    }
}
