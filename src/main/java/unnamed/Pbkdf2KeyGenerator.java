/*
 * Derives key bytes from a password, a salt and an iteration count, using an HMAC over the params'
 * digest, one block at a time. generateKey converts the password, keys the HMAC through initMac,
 * and calls deriveKey. deriveKey fills one MAC-length block per block number through fillBlock and
 * trims the result to the requested length.
 */
package unnamed;

public class Pbkdf2KeyGenerator
{

    public Pbkdf2Params params;
    public Mac mac;

    public Pbkdf2KeyGenerator(Pbkdf2Params params)
    {
        this.params = params;
        // The HMAC is created lazily in initMac and then reused, rekeyed with each new password.
        mac = null;
    }

    /**
     * write a 32 bit integer in big-endian form at the given offset
     */
    public void writeInt(byte[] out, int outOff, int x)
    {
        out[outOff + 0] = (byte)((x / 0x1000000));
        out[outOff + 1] = (byte)((x / 0x10000));
        out[outOff + 2] = (byte)((x / 0x100));
        out[outOff + 3] = (byte)x;
    }

    /**
     * Derives len bytes from the salt, running c iterations per block.
     * note: running time proportional to c!
     */
    public byte[] deriveKey(Mac mac, byte[] salt, int c, int len)
    {
        // A null salt is treated as empty, so each block's input is just the 4-byte block number.
        if (salt == null)
        {
            salt = new byte[0];
        }
        int macLen = mac.getMacLength();
        // With a 32-byte MAC, len 40 gives 2 blocks and a remainder of 8, so a 64-byte buffer is
        // trimmed to 40. len 64 gives a remainder of 32, and the buffer is returned as it is.
        int count = blockCount(len, macLen);
        int remainder = len - ((count - 1) * macLen);
        byte[] res = new byte[count * macLen];
        int outOff = 0;

        for (int blockNr = 1; blockNr <= count; blockNr++)
        {
            fillBlock(res, outOff, mac, salt, c, blockNr);
            outOff += macLen;
        }
        // truncate unused bytes
        if (remainder < macLen)
        {
            byte[] tmp = new byte[len];
            System.arraycopy(res, 0, tmp, 0, len);
            return tmp;
        }
        return res;
    }

    /**
     * the result of c xor operations - a single macLen block
     * @param mac the hmac
     * @param c the count - number of iterations
     * @param blockNr the block number
     */
    public void fillBlock(byte[] out, int of, Mac mac, byte[] salt, int c, int blockNr)
    {
        int macLen = mac.getMacLength();
        // current starts at zero and collects the XOR of every MAC output. Each iteration feeds
        // the previous output back into the MAC; the first input is the salt followed by the
        // big-endian block number.
        byte[] current = new byte[macLen];
        byte[] state = new byte[salt.length + 4];
        System.arraycopy(salt, 0, state, 0, salt.length);
        writeInt(state, salt.length, blockNr);
        for (int count = 0; count < c; count++)
        {
            state = mac.doFinal(state);
            xorBlocks(current, state);
        }
        System.arraycopy(current, 0, out, of, macLen);
    }

    public void initMac(byte[] pbkdf2_password)
    {
        if (mac == null)
        {
            mac = new HMac(params.getDigest());
        }
        mac.init(pbkdf2_password);
    }

    public int blockCount(int len, int macLen)
    {
        // Ceiling division: 40/32 gives 2 and 64/32 gives 2.
        return len % macLen > 0 ? len / macLen + 1 : len / macLen;
    }

    public byte[] generateKey(char[] password, int bitLen)
    {
        if (password == null)
        {
            // A null password is rejected before the HMAC is keyed.
            throw new NullPointerException();
        }
        initMac(PasswordConverter.convert(password));
        // A bitLen of 0 means one MAC length; otherwise bits become bytes by integer division, so
        // 100 bits gives 12 bytes.
        int keyLen = (bitLen == 0) ? mac.getMacLength() : bitLen / 8;

        return deriveKey(mac, params.getSalt(), params.getIterations(), keyLen);
    }

    public void xorBlocks(byte[] out, byte[] other)
    {
        for (int i = 0; i < out.length; i++)
        {
            out[i] ^= other[i];
        }
    }
}
