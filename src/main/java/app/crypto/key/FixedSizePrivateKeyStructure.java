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

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

import org.bouncycastle.util.BigIntegers;

public class FixedSizePrivateKeyStructure extends ASN1Object {

    private ASN1Sequence sequence;


    public FixedSizePrivateKeyStructure(
            int bitLength,
            BigInteger priv)
    {
        // key octets padded to the byte length of the given bit length
        byte[] bytes = BigIntegers.asUnsignedByteArray((bitLength + 7) / 8, priv);

        ASN1EncodableVector v = new ASN1EncodableVector(2);

        v.add(new ASN1Integer(1L));
        v.add(new DEROctetString(bytes));

        this.sequence = new DERSequence(v);
    }


    public FixedSizePrivateKeyStructure(
            int bitLength,
            BigInteger priv,
            ASN1Encodable parameters)
    {
        this(bitLength, priv, null, parameters);
    }

    public FixedSizePrivateKeyStructure(
            int bitLength,
            BigInteger priv,
            DERBitString pub,
            ASN1Encodable parameters)
    {
        // For bitLength 256 the key takes (256 + 7) / 8 = 32 bytes, and 255 also gives 32; the + 7
        // rounds a partial byte up.
        byte[] bytes = BigIntegers.asUnsignedByteArray((bitLength + 7) / 8, priv);
        ASN1EncodableVector v = new ASN1EncodableVector(4);

        v.add(new ASN1Integer(1L));
        v.add(new DEROctetString(bytes));

        // Entries are added in tag order 0 then 1 and only when given, so a null argument leaves
        // no placeholder in the sequence.
        if (parameters != null) {
            v.add(new DERTaggedObject(true, 0, parameters));
        }

        if (pub != null) {
            v.add(new DERTaggedObject(true, 1, pub));
        }

        this.sequence = new DERSequence(v);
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
            ASN1Encodable parameters)
    {
        this(priv, null, parameters);
    }

    public FixedSizePrivateKeyStructure(
            BigInteger priv,
            DERBitString pub,
            ASN1Encodable parameters)
    {
        this(priv.bitLength(), priv, pub, parameters);
    }

    private FixedSizePrivateKeyStructure(
            ASN1Sequence seq)
    {
        this.sequence = seq;
    }

    /**
     * Returns the argument when it is already this type, wraps anything else non-null after
     * converting it through ASN1Sequence.getInstance, and maps null to null.
     */
    public static FixedSizePrivateKeyStructure getInstance(
            Object o)
    {
        if (o instanceof FixedSizePrivateKeyStructure) {
            return (FixedSizePrivateKeyStructure) o;
        }

        if (o != null) {
            return new FixedSizePrivateKeyStructure(ASN1Sequence.getInstance(o));
        }

        return null;
    }

    public BigInteger getKey()
    {
        ASN1OctetString octs = (ASN1OctetString) sequence.getObjectAt(1);

        // Signum 1 reads the bytes as unsigned, so padding zeros do not change the value and a
        // high first bit does not make it negative.
        return new BigInteger(1, octs.getOctets());
    }

    public ASN1Primitive getParameters()
    {
        return getTaggedPrimitive(0);
    }

    public DERBitString getPublicKey()
    {
        return (DERBitString) getTaggedPrimitive(1);
    }


    private ASN1Primitive getTaggedPrimitive(
            final int tagNo)
    {
        // Scans every entry and returns the first tagged one whose number matches; null means that
        // optional entry was not present.
        for (Enumeration e = sequence.getObjects(); e.hasMoreElements(); )
        {
            ASN1Encodable obj = (ASN1Encodable) e.nextElement();

            if (obj instanceof ASN1TaggedObject)
            {
                ASN1TaggedObject tag = (ASN1TaggedObject) obj;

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
