/*
 * Checks a 31-character serial number against a workshop ID. It parses a store field and a shop
 * field out of the serial, rebuilds the expected serial from them, and compares the two without
 * regard to case. The last part of the rebuilt serial comes from a Random seeded by both numbers,
 * so the first two fields fix the tail.
 */
package com.galnotec.sdk;

import java.util.Random;

public class DefaultValidate 
{
    
    /**
     * Returns true only when the rebuilt string matches. A wrong length, a shop mismatch, a number
     * that fails to parse, or any other exception (a null serial included) gives false.
     */
    public static boolean validateSerialNumber(String serialNumber, int workshopID) 
    {
        String s1= "";
        String s2 = "";
        String s3 = "";

        try
        {
        	
            /* Check - length should be 31 characters.*/
            if ( serialNumber.trim().length() != 31 ) return false; 

            /* Get store id */
            int storeID = Integer.parseInt(serialNumber.substring(0,8));

            /* Get shop number.*/
            int shopID = Integer.parseInt(serialNumber.substring(9,14));

            /* Check shopID.*/
            if (shopID != workshopID) 
            	return false;

            /* Account Part.*/
            String side = decode("");
            s1 = side + storeID;
            // Keeps the last eight characters so the store part always has the same width.
            s1 = s1.substring(s1.length() - 8);
            
            /* ShopID Part.*/
            side = decode("");
            s2 = side + shopID;
             
            s2 = s2.substring(s2.length() - 5);
            
            // For example, storeID 5 and shopID 2 give a seed of 5 + 246913578 = 246913583; the
            // long cast keeps the product from overflowing int.
            long seed = (storeID + ((long)shopID * 123456789));
            java.util.Random generator = new java.util.Random(seed);
            
            /* ExpandID Part */
     
            side = decode("");
            // Renders the generator's first long in base 18, upper-cased, then keeps its last 16
            // characters.
            s3 = side + Long.toString((long) 
               Math.abs(generator.nextLong()),
               18).toUpperCase();
            s3 = s3.substring(s3.length() - 16 );
            
           
            if (serialNumber.equalsIgnoreCase(s1 + "" + s2 + "" + s3)) 
            	return true;
        }
        catch (Exception ex) {}

        return false;
    }
  
	/**
	 * XORs each character with one of five key characters, picked by its index mod 5, so applying
	 * the method twice gives back the input.
	 */
	private static String decode(String s)
	{
		char[] ca = s.toCharArray();
		int len = ca.length;
		for(int i=0;i<len;++i)
		{
			char c = ca[i];
			switch(i%5)
			{
				case 0: c^='_'; break;
				case 1: c^='S'; break;
				case 2: c^='s'; break;
				case 3: c^='I'; break;
				default: c^='w'; break;
			}
			ca[i] = c;
		}
		return (new String(ca));
	}

}
