package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

/**
 * Reads and writes fields as a size, an id and the payload, using absolute positions in the
 * parcel.
 */
class b_2 extends VersionedParcel {

    private final SparseIntArray d = new SparseIntArray();

    private final Parcel e;

    private final int f;

    private final int g;

    private final String h;

    private int i = -1;

    private int j = 0;

    private int k = -1;

    b_2(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new a.d.b_2(), new a.d.b_2(), new a.d.b_2());
    }

    private b_2(Parcel p, int offset, int size, String prefix,
                a.d.b_2<String, Method> readCache,
                a.d.b_2<String, Method> writeCache,
                a.d.b_2<String, Class> classCache) {
        super(readCache, writeCache, classCache);
        e = p;
        f = offset;
        g = size;
        j = f;
        h = prefix;
    }

    // Writes the size of the field opened last into the slot reserved for it.
    @Override
    public void a() {
        int currentFieldPos = i;
        if (currentFieldPos >= 0) {
            // The size counts from the slot start, so it covers the size and id ints too: slot at
            // 100 and position 120 gives 20.
            int offset = d.get(currentFieldPos);
            int pos = e.dataPosition();
            e.setDataPosition(offset);
            e.writeInt(pos - offset);
            e.setDataPosition(pos);
        }
    }

    @Override
    public void a(Parcelable p) {
        e.writeParcelable(p, 0);
    }

    @Override
    public void a(String str) {
        e.writeString(str);
    }

    @Override
    public void a(byte[] array) {
        if (array != null) {
            e.writeInt(array.length);
            e.writeByteArray(array);
        } else {
            // A length of -1 stands for null; d() reads it back as null.
            e.writeInt(-1);
        }
    }

    @Override
    public boolean a(int fieldNumber) {

        // Ids are compared as decimal strings, so 10 sorts before 2. A match leaves the parcel
        // positioned just after the id.
        while (j < g) {
            if (k == fieldNumber) {
                // We found the field
                return true;
            } else if (String.valueOf(k).compareTo(String.valueOf(fieldNumber)) > 0) {
                // The field we are looking for is not in the list
                return false;
            }

            e.setDataPosition(j);
            final int size = e.readInt();
            k = e.readInt();
            j += size;
        }

        return k == fieldNumber;
    }

    @Override
    protected VersionedParcel b() {
        // Before any header has been read, the end stays g; otherwise the next field's start
        // bounds the child.
        return new b_2(e,
                e.dataPosition(),
                j == f ? g : j,
                h + "  ", a, b, c);
    }

    // Opens a field: reserves a size slot, then writes the field id.
    @Override
    public void b(int fieldId) {
        // Closes the previous field before a new slot is reserved.
        a();
        i = fieldId;
        d.put(i, e.dataPosition());
        // Placeholder size, overwritten by a() when the field is closed.
        c(0);
        c(i);
    }

    @Override
    public void c(int val) {
        e.writeInt(val);
    }

    @Override
    public byte[] d() {
        int size = e.readInt();
        if (size < 0) {
            return null;
        }

        byte[] bytes = new byte[size];
        e.readByteArray(bytes);
        return bytes;
    }

    @Override
    public int e() {
        return e.readInt();
    }

    @Override
    public <T extends Parcelable> T f() {
        return e.readParcelable(b_2.class.getClassLoader());
    }

    @Override
    public String g() {
        return e.readString();
    }
}
