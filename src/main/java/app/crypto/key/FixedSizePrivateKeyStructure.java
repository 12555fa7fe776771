/*
 * Builds and reads a Bouncy Castle ASN.1 sequence for a private key. It holds the integer 1 and
 * the key bytes, then an optional entry tagged 0 for parameters and one tagged 1 for a public key.
 * Constructors taking a bit length size the key bytes from it; the others use the key's own bit
 * length. The getters read back from that one sequence, so a sequence built here and one wrapped
 * by getInstance answer alike.
 */
package app.crypto.key;

import java.math.BigInteger;
import java.util.Enumeration;

import asn1.Encodable;
import asn1.EncodableObject;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.H_2;
import org.bouncycastle.asn1.Q_2;
import org.bouncycastle.asn1.V_2;
import org.bouncycastle.asn1.Y_2;
import org.bouncycastle.asn1.i_2;
import org.bouncycastle.asn1.l_2;
import org.bouncycastle.asn1.o_2;
import org.bouncycastle.asn1.r_2;

import util.BigIntegerUtil;

public class FixedSizePrivateKeyStructure extends EncodableObject {

    private o_2 sequence;


    public FixedSizePrivateKeyStructure(
            int bitLength,
            BigInteger priv)
    {
        // key octets padded to the byte length of the given bit length
        byte[] bytes = BigIntegerUtil.asUnsignedByteArray((bitLength + 7) / 8, priv);

        ASN1EncodableVector v = new ASN1EncodableVector(2);

        v.add(new i_2(1L));
        v.add(new Q_2(bytes));

        this.sequence = new V_2(v);
    }


    public FixedSizePrivateKeyStructure(
            int bitLength,
            BigInteger priv,
            Encodable parameters)
    {
        this(bitLength, priv, null, parameters);
    }

    public FixedSizePrivateKeyStructure(
            int bitLength,
            BigInteger priv,
            H_2 pub,
            Encodable parameters)
    {
        // For bitLength 256 the key takes (256 + 7) / 8 = 32 bytes, and 255 also gives 32; the + 7
        // rounds a partial byte up.
        byte[] bytes = BigIntegerUtil.asUnsignedByteArray((bitLength + 7) / 8, priv);
        ASN1EncodableVector v = new ASN1EncodableVector(4);

        v.add(new i_2(1L));
        v.add(new Q_2(bytes));

        // Entries are added in tag order 0 then 1 and only when given, so a null argument leaves
        // no placeholder in the sequence.
        if (parameters != null) {
            v.add(new Y_2(true, 0, parameters));
        }

        if (pub != null) {
            v.add(new Y_2(true, 1, pub));
        }

        this.sequence = new V_2(v);
    }


    public FixedSizePrivateKeyStructure(
            BigInteger priv)
    {
        // Sizes the bytes from priv itself: priv = 0x1234 has bitLength 13, giving (13 + 7) / 8 =
        // 2 bytes.
        this(priv.bitLength(), priv);
    }

    public FixedSizePrivateKeyStructure(
            BigInteger priv,
            Encodable parameters)
    {
        this(priv, null, parameters);
    }

    public FixedSizePrivateKeyStructure(
            BigInteger priv,
            H_2 pub,
            Encodable parameters)
    {
        this(priv.bitLength(), priv, pub, parameters);
    }

    private FixedSizePrivateKeyStructure(
            o_2 seq)
    {
        this.sequence = seq;
    }

    /**
     * Returns the argument when it is already this type, wraps anything else non-null after
     * converting it through o_2.getInstance, and maps null to null.
     */
    public static FixedSizePrivateKeyStructure getInstance(
            Object o)
    {
        if (o instanceof FixedSizePrivateKeyStructure) {
            return (FixedSizePrivateKeyStructure) o;
        }

        if (o != null) {
            return new FixedSizePrivateKeyStructure(o_2.getInstance(o));
        }

        return null;
    }

    public BigInteger getKey()
    {
        l_2 octs = (l_2) sequence.getObjectAt(1);

        // Signum 1 reads the bytes as unsigned, so padding zeros do not change the value and a
        // high first bit does not make it negative.
        return new BigInteger(1, octs.getOctets());
    }

    public ASN1Primitive getParameters()
    {
        return getTaggedPrimitive(0);
    }

    public H_2 getPublicKey()
    {
        return (H_2) getTaggedPrimitive(1);
    }


    private ASN1Primitive getTaggedPrimitive(
            final int tagNo)
    {
        // Scans every entry and returns the first tagged one whose number matches; null means that
        // optional entry was not present.
        for (Enumeration e = sequence.getObjects(); e.hasMoreElements(); )
        {
            Encodable obj = (Encodable) e.nextElement();

            if (obj instanceof r_2)
            {
                r_2 tag = (r_2) obj;

                if (tag.getTagNo() == tagNo)
                {
                    return tag.getObject().toASN1Primitive();
                }
            }
        }

        return null;
    }


    @Override
    public ASN1Primitive toASN1Primitive()
    {
        return sequence;
    }
}
