/*
 * ASN.1 UTCTime primitive holding the raw time characters as bytes. Only the first two positions
 * are validated, and values are compared and hashed byte by byte.
 */
package unnamed;

import java.io.IOException;

public class UtcTimeValue extends ASN1Primitive 
{
    public byte[] timeBytes;

    public UtcTimeValue(byte[] timeBytes) 
    {

        // The length is checked before the array is stored, because isDigitAt reads the field. For
        // example, "9" fails as too short and "9X" as illegal characters.
        if(timeBytes.length < 2) 
        {
            throw new IllegalArgumentException("UTCTime string too short");
        }
        this.timeBytes = timeBytes;
        if(!isDigitAt(0) || !isDigitAt(1)) 
        {
            throw new IllegalArgumentException("illegal characters in UTCTime string");
        }
    }

    @Override
    public boolean asn1Equals(ASN1Primitive o) 
    {
        if(!(o instanceof UtcTimeValue)) 
        {
            return false;
        }
        // Equality is on raw bytes, so times written differently are unequal even if they denote
        // the same moment.
        return ByteArrays.areEqual(this.timeBytes, ((UtcTimeValue)o).timeBytes);
    }

    @Override
    public int hashCode() 
    {
        return ByteArrays.hashCode(this.timeBytes);
    }


    @Override
    public void encode(ASN1OutputStream out, boolean withTag) throws IOException 
    {
        // 23 为 UTCTime 的标签号
        out.writeEncoded(withTag, 23, this.timeBytes);
    }

    @Override
    public int encodedLength() 
    {
        int length = this.timeBytes.length;

        final int TAG_LENGTH = 1;
        // The total is one tag byte, plus what calculateBodyLength reports for the length field,
        // plus the content bytes.
        return StreamUtil.calculateBodyLength(length) + TAG_LENGTH + length;
    }

    @Override
    public boolean isConstructed() 
    {
        return false;
    }

    /**
     * Out-of-range indexes return false. Bytes are compared against ASCII '0' through '9'.
     */
    public final boolean isDigitAt(int index) 
    {
        if(this.timeBytes.length > index) 
        {
            final char ZERO = '0';
            final char NINE = '9';
            byte[] bytes = this.timeBytes;
            if(bytes[index] >= ZERO && bytes[index] <= NINE)
            {
                return true;
            }
        }

        return false;
    }


    @Override
    public String toString() 
    {
        return Strings.fromByteArray(this.timeBytes);
    }
}
