/*
 * Holds shared numeric, boolean and string constants, many derived from one another: masks of the
 * form (1 << n) - 1, short and int limits, numbered sequences and power-of-two flags. The messages
 * array is the only value computed at class initialization, from 15 Messages lookups on keys
 * produced by decodeString.
 */
package wobs.scene3d.constants;

import wobs.scene3d.Messages;

public final class CONST {
   public static final float SCALE_FACTOR = 5.03f;
   public static final int MAX_BYTE = 255;
   public static final int MAX_BYTE_MINUS_ONE = MAX_BYTE-1;
   /**
    * (1 << 16) - 1 = 65535, the largest unsigned 16-bit value.
    */
   public static final int MAX_UNSIGNED_SHORT = (1<<16)-1;

   public static final int SELECT_0 = 0;
   /**
    * SELECT_1 and SELECT_2 are 1 and 2; the MODE, KIND, CODE, LEVEL, STATE, ALIGN, OPTION, ORDER
    * and STEP groups below all start from the SELECT values.
    */
   public static final int SELECT_1 = SELECT_0+1;
   public static final int SELECT_2 = SELECT_0+2;
   public static final boolean FLAG_DISABLED = false;
   public static final int MODE_0 = SELECT_0;
   public static final int MODE_1 = SELECT_1;
   public static final int MODE_2 = SELECT_2;

   /**
    * Same value as Integer.MAX_VALUE, 2^31 - 1.
    */
   public static final int MAX_INT = 2147483647;
   public static final int MAX_INT_COPY = MAX_INT;
   /**
    * Each MASK_n_BITS is (1 << n) - 1, with the low n bits set; for example, MASK_6_BITS = 64 - 1
    * = 63 and MASK_30_BITS = 1073741823.
    */
   public static final int MASK_30_BITS = (1 << 30) - 1;
   public static final int MASK_27_BITS = (1 << 27) - 1;
   public static final int MASK_26_BITS = (1 << 26) - 1;
   public static final int MASK_25_BITS = (1 << 25) - 1;
   public static final int MASK_24_BITS = (1 << 24) - 1;
   public static final int MASK_23_BITS = (1 << 23) - 1;
   public static final int MASK_16_BITS = (1 << 16) - 1;
   public static final int MASK_15_BITS = (1 << 15) - 1;
   public static final int MASK_14_BITS = (1 << 14) - 1;
   public static final int MASK_13_BITS = (1 << 13) - 1;
   public static final int MASK_12_BITS = (1 << 12) - 1;
   public static final int MASK_11_BITS = (1 << 11) - 1;
   public static final int MASK_10_BITS = (1 << 10) - 1;
   public static final int MASK_9_BITS = (1 << 9) - 1;
   public static final int MASK_8_BITS = (1 << 8) - 1;
   public static final int MASK_7_BITS = (1 << 7) - 1;
   public static final int MASK_6_BITS = (1 << 6) - 1;
   public static final int MASK_5_BITS = (1 << 5) - 1;
   public static final int MASK_4_BITS = (1 << 4) - 1;
   public static final int MASK_3_BITS = (1 << 3) - 1;
   public static final int MASK_2_BITS = (1 << 2) - 1;
   /**
    * 2 - 1 = 1, a mask of the lowest bit only.
    */
   public static final int MASK_1_BIT = (1 << 1) - 1;

   /**
    * -63 - 1 = -64, the negation of 1 << 6.
    */
   public static final int NEGATIVE_64 = -MASK_6_BITS-1;
   public static final int MAX_UNSIGNED_SHORT_B = MAX_UNSIGNED_SHORT;
   public static final int MASK_4_BITS_B = MASK_4_BITS;

   public static final int VALUE_14_A = 14;
   public static final int VALUE_14_B = VALUE_14_A;
   public static final int VALUE_13 = 13;
   /**
    * 0x8000 = 32768, one more than MAX_SHORT, so it does not fit in a short.
    */
   public static final int BIT_15 = 0x8000;
   /**
    * BIT_14 is 16384 and BIT_13 is 8192.
    */
   public static final int BIT_14 = 1 << 14;
   public static final int BIT_13 = 1 << 13;
   /**
    * These match Short.MIN_VALUE and Short.MAX_VALUE.
    */
   public static final int MIN_SHORT = -32768;
   public static final int MAX_SHORT = 32767;
   public static final int MAX_SHORT_B = MAX_SHORT;

   public static final float SCALE_32768 = 32768.0f;
   /**
    * The int 32768 is converted to float, and 1.0f / 32768 = 0.000030517578125 exactly;
    * multiplying MIN_SHORT by it gives -1.0f, and MAX_SHORT gives about 0.99997f.
    */
   public static final float INV_SCALE_32768 = 1.0f/BIT_15;

   /**
    * All eight bits are set, so widening it back to int yields -1, not 255, unless it is masked
    * with MASK_BYTE.
    */
   public static final byte BYTE_MINUS_ONE = (byte) -1;

   public static final int RANGE_MIN = 0;
   /**
    * 0 to 65535 spans the same values as 0 to MAX_UNSIGNED_SHORT.
    */
   public static final int RANGE_MAX = 65535;
   public static final int MASK_6_BITS_B = MASK_6_BITS;

   /**
    * The literal 2147483648 is legal only as the operand of unary minus, which yields
    * Integer.MIN_VALUE; MAX_INT_ALIGNED below clears the low six bits of MAX_INT, giving
    * 2147483584.
    */
   public static final int MIN_INT = -2147483648;
   // largest int that is a multiple of 64
   public static final int MAX_INT_ALIGNED = MAX_INT & ~MASK_6_BITS;
   public static final int VALUE_14_C = VALUE_14_A;

   /**
    * FLAG_1 through FLAG_16 are distinct powers of two, so they combine with | and test with &;
    * for example, FLAG_1 | FLAG_4 = 5.
    */
   public static final int FLAG_NONE = 0;
   public static final int FLAG_1 = 1;
   public static final int FLAG_2 = 2;
   public static final int FLAG_4 = 4;
   public static final int FLAG_8 = 8;
   public static final int FLAG_16 = 16;

   public static final int TYPE_0 = 0;
   /**
    * Each TYPE_n is the previous constant plus one, so TYPE_n equals n, up to TYPE_23 = 23;
    * inserting a constant into the chain would shift every later value.
    */
   public static final int TYPE_1 = TYPE_0+1;
   public static final int TYPE_2 = TYPE_1+1;
   public static final int TYPE_3 = TYPE_2+1;
   public static final int TYPE_4 = TYPE_3+1;
   public static final int TYPE_5 = TYPE_4+1;
   public static final int TYPE_6 = TYPE_5+1;
   public static final int TYPE_7 = TYPE_6+1;
   public static final int TYPE_8 = TYPE_7+1;
   public static final int TYPE_9 = TYPE_8+1;
   public static final int TYPE_10 = TYPE_9+1;
   public static final int TYPE_11 = TYPE_10+1;
   public static final int TYPE_12 = TYPE_11+1;
   public static final int TYPE_13 = TYPE_12+1;
   public static final int TYPE_14 = TYPE_13+1;
   public static final int TYPE_15 = TYPE_14+1;
   public static final int TYPE_16 = TYPE_15+1;
   public static final int TYPE_17 = TYPE_16+1;
   public static final int TYPE_18 = TYPE_17+1;
   public static final int TYPE_19 = TYPE_18+1;
   public static final int TYPE_20 = TYPE_19+1;
   public static final int TYPE_21 = TYPE_20+1;
   public static final int TYPE_22 = TYPE_21+1;
   public static final int TYPE_23 = TYPE_22+1;

   public static final int KIND_0 = SELECT_0;
   /**
    * KIND_n is KIND_0 + n, so each value stands on its own rather than depending on the one before
    * it as the TYPE chain does.
    */
   public static final int KIND_1 = KIND_0+1;
   public static final int KIND_2 = KIND_0+2;
   public static final int KIND_3 = KIND_0+3;
   public static final int KIND_4 = KIND_0+4;
   public static final int KIND_5 = KIND_0+5;
   public static final int KIND_6 = KIND_0+6;
   public static final int KIND_7 = KIND_0+7;
   public static final int KIND_8 = KIND_0+8;
   public static final int KIND_9 = KIND_0+9;
   public static final int KIND_10 = KIND_0+10;
   public static final int KIND_11 = KIND_0+11;
   public static final int KIND_12 = KIND_0+12;
   public static final int KIND_13 = KIND_0+13;
   public static final int KIND_14 = KIND_0+14;
   public static final int KIND_15 = KIND_0+15;
   public static final int KIND_16 = KIND_0+16;
   public static final int KIND_17 = KIND_0+17;

   public static final int VALUE_14_D = VALUE_14_A;
   /**
    * 1 << 14 = 16384, the same value as BIT_14.
    */
   public static final int VALUE_16384 = (1 << VALUE_14_A);

   public static final int CODE_0 = SELECT_0;
   public static final int CODE_1 = CODE_0+1;
   public static final int CODE_2 = CODE_0+2;
   public static final int CODE_3 = CODE_0+3;
   public static final int CODE_4 = CODE_0+4;
   public static final int CODE_5 = CODE_0+5;
   public static final int CODE_6 = CODE_0+6;
   public static final int CODE_7 = CODE_0+7;
   public static final int CODE_8 = CODE_0+8;

   public static final int LEVEL_0 = SELECT_0;
   public static final int LEVEL_1 = LEVEL_0+1;
   public static final int LEVEL_2 = LEVEL_0+2;

   public static final int STATE_0 = SELECT_0;
   public static final int STATE_1 = STATE_0+1;
   public static final int STATE_2 = STATE_0+2;
   public static final int STATE_3 = STATE_0+3;
   public static final int STATE_2_B = STATE_2;
   public static final int STATE_4 = STATE_0+4;
   public static final int STATE_0_B = SELECT_0;

   public static final boolean ENABLED = true;
   public static final boolean DISABLED = false;

   public static final int ALIGN_0 = SELECT_0;
   public static final int ALIGN_1 = SELECT_1;
   public static final int ALIGN_2 = SELECT_2;

   /**
    * DEFAULT_WIDTH and DEFAULT_HEIGHT match the 300 by 300 that
    * Scene3DOperatorArea.getDefaultDimension returns as literals.
    */
   public static final int DEFAULT_WIDTH = 300;
   public static final int DEFAULT_HEIGHT = 300;
   public static final int DEFAULT_DEPTH = 300;
   public static final int DEFAULT_SIZE = 250;

   public static final int OPTION_0 = SELECT_0;
   public static final int OPTION_1 = SELECT_1;
   public static final int OPTION_2 = SELECT_2;
   /**
    * 0 + 4 = 4 and 0 + 16 = 16.
    */
   public static final int OPTION_4 = SELECT_0+4;
   public static final int OPTION_16 = SELECT_0+16;

   public static final int ORDER_0 = SELECT_0;
   public static final int ORDER_1 = SELECT_1;
   public static final int ORDER_2 = SELECT_2;

   public static final int CAP_1 = 1;
   public static final int CAP_2 = CAP_1 + 1;
   /**
    * 1 + 3 = 4 and 1 + 7 = 8, so CAP_1 through CAP_8 run 1, 2, 4, 8.
    */
   public static final int CAP_4 = CAP_1 + 3;
   public static final int CAP_8 = CAP_1 + 7;

   /**
    * 255, the same as MASK_8_BITS and MAX_BYTE.
    */
   public static final int MASK_BYTE = (1 << 8) - 1;

   public static final int STEP_0 = SELECT_0;
   public static final int STEP_1 = SELECT_1;
   public static final int STEP_2 = SELECT_2;

   public static final String EMPTY_TEXT_A = "";
   public static final String EMPTY_TEXT_B = "";
   public static final String EMPTY_TEXT_C = "";
   public static final String EMPTY_TEXT_D = "";

   /**
    * Both operands are double literals, so this is 0.75; 3 / 4 in int arithmetic would give 0.
    */
   public static final double DEFAULT_RATIO = 3.0/4.0;
   public static final int DEFAULT_INDEX = 11;

   /**
    * Built once during class initialization, which reading only the compile-time constant fields
    * above does not trigger; a failing Messages lookup here would surface as an
    * ExceptionInInitializerError.
    */
   public static final String[] messages={Messages.getString(decodeString("")),
         Messages.getString(decodeString("")),
         Messages.getString(decodeString("")),
         Messages.getString(decodeString("")),
         Messages.getString(decodeString("")),
         Messages.getString(decodeString("")),
         Messages.getString(decodeString("")),
         Messages.getString(decodeString("")),
         Messages.getString(decodeString("")),
         Messages.getString(decodeString("")),
         Messages.getString(decodeString("")),
         Messages.getString(decodeString("")),
         Messages.getString(decodeString("")),
         Messages.getString(decodeString("")),
         Messages.getString(decodeString(""))};

   /**
    * The same cyclic XOR used in the dialog classes but with its own five keys; keys[i % 5] means
    * the char at index 7 uses keys[2].
    */
   private static String decodeString(String in) {
      int i;
      int n;
      char[] keys = {0x2f, 0x1b, 0x6a, 0x28, 0x31};
      char[] ca = in.toCharArray();
      for (i = 0, n = ca.length; i < n; i++) {
         ca[i] = (char) (ca[i] ^ keys[i % keys.length]);
      }
      return new String(ca);
   }
}
