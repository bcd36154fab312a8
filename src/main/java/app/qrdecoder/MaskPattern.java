/*
 * Decides for each module whether a data mask inverts it. shouldFlipBit tests row i and column j
 * against the chosen pattern's condition: patterns 1 to 7 have their own cases, and any other
 * value, including 0, falls to the final formula.
 */
package app.qrdecoder;

public abstract class MaskPattern {

    public static final int[] ECL_BITS = new int[]{2, 1, 4, 3};

    public static boolean shouldFlipBit(int maskPattern, int i, int j) {
        switch (maskPattern) {
            case 1: {
                return (i + j & 1) == 0;
            }
            case 2: {
                return (i & 1) == 0;
            }
            case 3: {
                return j % 3 == 0;
            }
            case 4: {
                return (i + j) % 3 == 0;
            }
            case 5: {
                return (i / 2 + j / 3 & 1) == 0;
            }
            case 6: {
                return i * j % 6 == 0;
            }
            case 7: {
                return i * j % 6 < 3;
            }
        }
        return (i * j % 3 + (i + j) & 1) == 0;
    }
}
