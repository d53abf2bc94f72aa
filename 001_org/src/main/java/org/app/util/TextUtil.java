/*
 * Collects text and byte helpers: grouping a collection by a computed key, converting bytes to and
 * from hex digits, packing numbers into an int, and cutting a section of lines out of a Reader
 * between marker lines. The two section extractors share one loop that reads up to a start line
 * and then collects lines until an end line. One matches markers by trimmed text and the other by
 * Adler-32 checksum, which extractFromFile uses on a file.
 */
package org.app.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

public class TextUtil
{
    /**
     * Computes the group key of an item for a given filter; a null key leaves the item ungrouped.
     */
    public interface KeyFunction
    {

        public abstract Object keyOf(Object item, Object filter);
    }


    public TextUtil()
    {
    }

    // Moves every item with a non-null key out of the collection into a list per key.
    public static HashMap groupBy(Collection items, Object filter, KeyFunction function)
    {
        // A null filter returns an empty map and leaves items untouched. Otherwise the
        // collection's iterator must support remove. Keys "a", "b", "a" give {a=[first, third],
        // b=[second]}, and only items with a null key stay in the collection.
        HashMap groups = new HashMap();
        if(filter == null)
            return groups;
        ArrayList group = null;
        Object key = null;
        for(Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            Object item = iterator.next();
            key = function.keyOf(item, filter);
            if(key != null)
            {
                if(groups.containsKey(key))
                {
                    group = (ArrayList)groups.get(key);
                } else
                {
                    group = new ArrayList();
                    groups.put(key, group);
                }
                group.add(item);
                iterator.remove();
            }
        }

        return groups;
    }

    public static byte[] toHexBytes(byte data[])
    {
        // Writes upper-case ASCII digits: nibbles 0-9 add 48 ('0'), and nibbles 10-15 add 55, so
        // 10 becomes 65 ('A'). The byte 0x3C gives '3' and 'C'. Masking with 0xf0 before the shift
        // keeps negative bytes from sign-extending.
        byte hexBytes[] = new byte[data.length * 2];
        for(int i = 0; i < data.length; i++)
        {
            byte c = (byte)((data[i] & 0xf0) >> 4);
            hexBytes[i * 2] = (byte)(c + (c - 9 <= 0 ? 48 : 55));
            c = (byte)(data[i] & 0xf);
            hexBytes[i * 2 + 1] = (byte)(c + (c - 9 <= 0 ? 48 : 55));
        }

        return hexBytes;
    }

    // Parses pairs of digits in the given base into bytes; an odd leading digit forms its own byte.
    public static byte[] parseBytes(char a[], int base)
    {
        byte hexValues[] = null;
        boolean lengthIsOdd = a.length % 2 != 0;
        // With odd length, "ABC" in base 16 gives two bytes: "0A" is 10, and "BC" is 188, which
        // byteValue stores as -68. Each pair goes to index (j+1)/2, which is correct whether the
        // loop starts at 0 or 1. A pair that is not valid in the base throws
        // NumberFormatException.
        hexValues = new byte[(1 + a.length) / 2];
        StringBuffer buffer = new StringBuffer();
        if(lengthIsOdd)
        {
            buffer.append('0');
            buffer.append(a[0]);
            hexValues[0] = ((Short)Short.valueOf(buffer.toString(), base)).byteValue();
        }
        for(int j = lengthIsOdd ? 1 : 0; j < a.length; j += 2)
        {
            buffer.delete(0, buffer.length());
            buffer.append(a[j]);
            buffer.append(a[j + 1]);
            hexValues[(j + 1) / 2] = ((Short)Short.valueOf(buffer.toString(), base)).byteValue();
        }

        return hexValues;
    }

    // Lower-case hex digits; the last two digits of the sign-extended value are taken.
    public static char[] bytesToHexChars(byte data[])
    {
        char chars[] = new char[data.length * 2];
        for(int i = 0; i < data.length; i++)
        {
            // toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the last
            // two digits are used. A one-digit result, such as "5" for 5, gets a leading '0'.
            String hexString = Integer.toHexString(data[i]);
            char c = hexString.length() - 2 >= 0 ? hexString.charAt(hexString.length() - 2) : '0';
            chars[i * 2] = c;
            chars[i * 2 + 1] = hexString.charAt(hexString.length() - 1);
        }

        return chars;
    }

    public static char[] encodeHex(byte data[])
    {
        char l_digits[] = new char[data.length * 2];
        for(int i = 0; i < data.length; i++)
        {
            byte nibble = (byte)((data[i] & 0xf0) >> 4);
            // Same upper-case digits as toHexBytes, returned as chars: nibble 12 gives 'A' + 2 =
            // 'C'.
            l_digits[i * 2] = nibble - 9 > 0 ? (char)(('A' + nibble) - 10) : (char)(nibble + 48);
            nibble = (byte)(data[i] & 0xf);
            l_digits[i * 2 + 1] = nibble - 9 > 0 ? (char)(('A' + nibble) - 10) : (char)(nibble + 48);
        }

        return l_digits;
    }

    // Packs up to four numbers into one int, the first one in the highest byte.
    public static int packInts(String data[])
    {
        int result = 0;
        for(int i = 0; i < data.length && i < 4; i++)
            result |= Integer.parseInt(data[i]) << (3 - i) * 8;

        return result;
    }

    // Returns the lines between the start and end marker lines, joined without separators.
    public static Reader extractSection(Reader source, String startText, String endText)
    {
        StringReader result = null;
        try
        {
            BufferedReader reader = new BufferedReader(source);
            String line = null;
            do
            {
                line = reader.readLine();
                // Returns null if the source ends before a start line. Markers are compared after
                // trimming both sides.
                if(line != null && line.trim().equals(startText.trim()))
                    break;
                if(line == null)
                    return result;
            } while(true);
            StringBuffer buf = new StringBuffer();
            // A missing end marker collects lines up to the end of input. An IOException leaves
            // result null.
            while((line = reader.readLine()) != null && !line.trim().equals(endText.trim())) 
                buf.append(line);
            result = new StringReader(buf.toString());
        }
        catch(IOException e) { }
        return result;
    }

    // Like extractSection, but the marker lines are recognized by their Adler-32 checksum.
    public static Reader extractChecksumSection(Reader source, long startChecksum, long endChecksum)
    {
        StringReader result = null;
        try
        {
            BufferedReader reader = new BufferedReader(source);
            String line = null;
            Checksum checksum = new Adler32();
            byte lineBytes[] = null;
            long checksumValue = 0L;
            String temp = null;
            while((line = reader.readLine()) != null) 
            {
                // Lines are encoded with the platform's default charset before summing, so
                // matching depends on that charset. The checksum covers the line without its
                // terminator.
                lineBytes = line.getBytes();
                checksum.reset();
                checksum.update(lineBytes, 0, lineBytes.length);
                checksumValue = checksum.getValue();
                if(checksumValue == startChecksum)
                    break;
            }
            // Unlike extractSection, a missing start marker does not give null: this loop then
            // reads end of input at once, and an empty Reader is returned.
            StringBuffer buf = new StringBuffer();
            do
            {
                line = reader.readLine();
                if(line != null)
                {
                    lineBytes = line.getBytes();
                    checksum.reset();
                    checksum.update(lineBytes, 0, lineBytes.length);
                    checksumValue = checksum.getValue();
                    if(checksumValue != endChecksum)
                    {
                        buf.append(line);
                        continue;
                    }
                }
                result = new StringReader(buf.toString());
                break;
            } while(true);
        }
        catch(IOException e) { }
        return result;
    }

    public static void extractFromFile(String args[])
    {
        try(FileReader r = new FileReader(args[0]))
        {
            // Reads the section of the file named by args[0] between the lines with these two
            // checksums. The file is closed by try-with-resources, and any IOException, including
            // a missing file, is ignored.
            extractChecksumSection(r, 864289971L, 3053193431L);
        }
        catch(IOException e) { }
    }
}
