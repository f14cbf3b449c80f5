/*
 * Reads and writes values on the Parcel in its public field, which must be set before any call. A
 * text unit travels as a type byte followed by a float amount only when the type is non-zero, and
 * readTextUnit reads it back in that order.
 */
package unnamed;

import android.os.Parcel;

public final class ParcelTextCodec {
    public Parcel parcel;

    public long readPackedLong() {
        int marker = ColorConstants.marker;
        long readLong = this.parcel.readLong();
        // Values whose low six bits are 16 or more get those bits incremented, e.g. 0x25 becomes
        // 0x26, while 0x0F is returned as is.
        long low = 0x3fL & readLong;
        if (low < 16L) {
            return readLong;
        }
        return readLong & ~0x3fL | low + 1L;
    }

    public long readTextUnit() {
        Parcel parcel = this.parcel;
        long j = 0;
        byte readByte = parcel.readByte();
        if (readByte == 1) {
            j = 4294967296L;
        } else if (readByte == 2) {
            j = 8589934592L;
        }
        if (UnitTypes.equalsType(j, 0L)) {
            return TextUnits.UNSPECIFIED;
        }
        return LayoutHelpers.textUnit(parcel.readFloat(), j);
    }

    public void writeAmount(float f) {
        this.parcel.writeFloat(f);
    }

    public void writeTextUnit(long j) {
        long type = TextUnits.typeOf(j);
        byte code = !UnitTypes.equalsType(type, 0L) ? UnitTypes.equalsType(type, 4294967296L) ? (byte) 1 : UnitTypes.equalsType(type, 8589934592L) ? (byte) 2 : (byte) 0 : (byte) 0;
        writeUnitType(code);
        if (!UnitTypes.equalsType(TextUnits.typeOf(j), 0L)) {
            writeAmount(TextUnits.valueOf(j));
        }
    }

    public void writeUnitType(byte b) {
        this.parcel.writeByte(b);
    }
}
