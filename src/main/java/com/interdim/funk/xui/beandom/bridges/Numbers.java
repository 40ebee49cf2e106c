package com.interdim.funk.xui.beandom.bridges;

/**
 * Parses the comma-separated integers of Dimension and Rectangle attributes.
 */
final class Numbers {

    private Numbers() {
    }

    /** The count integers of text, or null for an empty text; another count throws. */
    static int[] parse(String text, int count) {
        if (text.trim().isEmpty()) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != count) {
            throw new IllegalArgumentException("expected " + count + " comma-separated numbers: " + text);
        }
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }
}
