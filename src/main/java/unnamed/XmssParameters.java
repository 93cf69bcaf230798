/*
 * Derives fixed signature parameters from a digest: height is the digest size, winternitz is fixed
 * at 16, and len1, len2 and len follow from them. The constructor fails if no OID matches that
 * combination.
 */
package unnamed;

public final class XmssParameters
{
    public final int height;
    public final int winternitz;
    public final int len1;
    public final int len2;
    public final int len;

    public final DigestEngine treeDigest;
    public final SchemeOid oid;

    public XmssParameters(DigestEngine digest)
    {
        if (digest == null)
        {
            throw new NullPointerException("treeDigest == null");
        }
        this.treeDigest = digest;
        ObjectIdentifier treeDigestOID = DigestOids.getOid(digest);
        this.height = XmssUtil.getDigestSize(treeDigestOID);
        this.winternitz = 16;

        // Since log2(16) is 4, len1 equals 2 × height. If getDigestSize returns 32, len1 is 64 and
        // len2 is floor(log2(960) / 4) + 1 = 3, so len is 67.
        this.len1 = (int)Math.ceil((double)(height * 8) / XmssUtil.log2(winternitz));
        this.len2 = (int)Math.floor(XmssUtil.log2(len1 * (winternitz - 1)) / XmssUtil.log2(winternitz)) + 1;
        this.len = len1 + len2;

        // The OID is looked up by digest id, height, winternitz and len, so an unlisted digest
        // fails at construction.
        this.oid = OidTable.lookup(treeDigestOID.getId(), height, winternitz, len);
        if (oid == null)
        {
            throw new IllegalArgumentException("cannot find OID for digest algorithm: " + treeDigestOID.getId());
        }
    }

    public int getLength()
    {
        return len;
    }

    public DigestEngine getTreeDigest()
    {
        return treeDigest;
    }

    public int getHeight()
    {
        return height;
    }

    public int getWinternitz()
    {
        return winternitz;
    }
}
