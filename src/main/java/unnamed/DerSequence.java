/*
 * Builds a constructed DER object whose contents are the concatenated DER encodings of a vector's
 * elements, and writes it with the tag class chosen by the constructed flag.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DerSequence
    extends DerObject
{
    /**
     * create a constructed object from the encoded elements of the vector
     */
    public DerSequence(int tagNo, ASN1EncodableVector elementVector)
    {
        super(true, tagNo, encodeObjects(elementVector));
    }

    /**
     * Encodes the elements in vector order, and an IOException from any element aborts with
     * DerEncodingException. An empty vector yields empty contents.
     */
    public static byte[] encodeObjects(
        ASN1EncodableVector v)
    {
        ByteArrayOutputStream    bOut = new ByteArrayOutputStream();

        for (int i = 0; i != v.size(); i++)
        {
            try
            {
                bOut.write(((ASN1Encodable)v.get(i)).getEncoded("DER"));
            }
            catch (IOException ex)
            {
                throw new DerEncodingException("malformed object: " + ex, ex);
            }
        }

        return bOut.toByteArray();
    }

    @Override
    public void encode(ASN1OutputStream out, boolean considerDl)
        throws IOException
    {
        // tag class flags: 96 when constructed, 64 otherwise
        out.writeEncoded(considerDl, isConstructed ? 96 : 64, tagNo, contents);
    }
}
