/*
 * Uses the same layout as the fixed-size variant, but the key bytes come from priv alone with no
 * length argument. A sequence can also be wrapped directly through the public constructor, with no
 * type check or null handling. All getters read from that one sequence.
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

public class PrivateKeyStructure extends EncodableObject {

    private o_2 sequence;


    public PrivateKeyStructure(
            BigInteger priv)
    {
        // No target length is passed, so the byte count depends only on priv's value, not on any
        // declared key size.
        byte[] bytes = BigIntegerUtil.asUnsignedByteArray(priv);

        ASN1EncodableVector v = new ASN1EncodableVector(2);

        v.add(new i_2(1L));
        v.add(new Q_2(bytes));

        this.sequence = new V_2(v);
    }


    public PrivateKeyStructure(
            BigInteger priv,
            Encodable parameters)
    {
        this(priv, null, parameters);
    }

    public PrivateKeyStructure(
            BigInteger priv,
            H_2 pub,
            Encodable parameters)
    {
        byte[] bytes = BigIntegerUtil.asUnsignedByteArray(priv);
        ASN1EncodableVector v = new ASN1EncodableVector(4);

        v.add(new i_2(1L));
        v.add(new Q_2(bytes));

        // parameters goes under tag 0 and pub under tag 1; a null for either is simply omitted, as
        // the lookups below expect.
        if (parameters != null) {
            v.add(new Y_2(true, 0, parameters));
        }

        if (pub != null) {
            v.add(new Y_2(true, 1, pub));
        }

        this.sequence = new V_2(v);
    }


    public PrivateKeyStructure(
            o_2 seq)
    {
        this.sequence = seq;
    }

    public BigInteger getKey()
    {
        // Element 1 must hold the key octets; a sequence passed to the public constructor with
        // another shape fails at this cast.
        l_2 octs = (l_2) sequence.getObjectAt(1);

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


    /**
     * Returns the first tagged entry with the requested number, or null when absent, so
     * getParameters and getPublicKey both yield null for a key built without them.
     */
    private ASN1Primitive getTaggedPrimitive(
            final int tagNo)
    {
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
