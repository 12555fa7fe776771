/*
 * Uses the same layout as the fixed-size variant, but the key bytes come from priv alone with no
 * length argument. A sequence can also be wrapped directly through the public constructor, with no
 * type check or null handling. All getters read from that one sequence.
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

public class PrivateKeyStructure extends ASN1Object {

    private ASN1Sequence sequence;


    public PrivateKeyStructure(
            BigInteger priv)
    {
        // No target length is passed, so the byte count depends only on priv's value, not on any
        // declared key size.
        byte[] bytes = BigIntegers.asUnsignedByteArray(priv);

        ASN1EncodableVector v = new ASN1EncodableVector(2);

        v.add(new ASN1Integer(1L));
        v.add(new DEROctetString(bytes));

        this.sequence = new DERSequence(v);
    }


    public PrivateKeyStructure(
            BigInteger priv,
            ASN1Encodable parameters)
    {
        this(priv, null, parameters);
    }

    public PrivateKeyStructure(
            BigInteger priv,
            DERBitString pub,
            ASN1Encodable parameters)
    {
        byte[] bytes = BigIntegers.asUnsignedByteArray(priv);
        ASN1EncodableVector v = new ASN1EncodableVector(4);

        v.add(new ASN1Integer(1L));
        v.add(new DEROctetString(bytes));

        // parameters goes under tag 0 and pub under tag 1; a null for either is simply omitted, as
        // the lookups below expect.
        if (parameters != null) {
            v.add(new DERTaggedObject(true, 0, parameters));
        }

        if (pub != null) {
            v.add(new DERTaggedObject(true, 1, pub));
        }

        this.sequence = new DERSequence(v);
    }


    public PrivateKeyStructure(
            ASN1Sequence seq)
    {
        this.sequence = seq;
    }

    public BigInteger getKey()
    {
        // Element 1 must hold the key octets; a sequence passed to the public constructor with
        // another shape fails at this cast.
        ASN1OctetString octs = (ASN1OctetString) sequence.getObjectAt(1);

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


    /**
     * Returns the first tagged entry with the requested number, or null when absent, so
     * getParameters and getPublicKey both yield null for a key built without them.
     */
    private ASN1Primitive getTaggedPrimitive(
            final int tagNo)
    {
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
