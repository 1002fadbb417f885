/*
 * Maps HoroscopePair objects to rows of the horoscopepair table, keyed by the int id. Reads go
 * through readEntity and readKey, which take ten columns from a cursor offset in the order
 * Properties sets: id, the two zodiac ids, the two text columns, then the five int scores. Writes
 * go through bindValues, which fills statement slots 1 to 10 in that same order. The key returned
 * by getKey and updateKeyAfterInsert is the id already on the entity.
 */
package com.evvemex.predictor.fantastic.face.secret.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvemex.predictor.fantastic.face.secret.model.HoroscopePair;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HoroscopePairDao extends AbstractDao<HoroscopePair, Integer> {

    public static final String TABLENAME = "horoscopepair";

    public HoroscopePairDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public HoroscopePair readEntity(Cursor cursor, int offset) {
        // Builds a new object with the ten-argument constructor, whose parameter order must match
        // the column order. Only the two text columns get a null check; the int columns are read
        // directly with getInt.
        HoroscopePair entity = new HoroscopePair(
                cursor.getInt(offset  + 0),// id
                cursor.getInt(offset  + 1),// firstZodiacId
                cursor.getInt(offset  + 2),// secondZodiacId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset  + 3),// loveAdvice
                cursor.isNull(offset + 4) ? null : cursor.getString(offset  + 4),// matterAttention
                cursor.getInt(offset  + 5), // allIndex
                cursor.getInt(offset  + 6), // firstWeight
                cursor.getInt(offset  + 7), // secondWeight
                cursor.getInt(offset  + 8), // loveEachOtherIndex
                cursor.getInt(offset  + 9) // longLifeIndex
        );
        return entity;
    }

    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // Column 0 at the offset holds the primary key, matching ordinal 0 of Properties.Id.
        return cursor.getInt(offset + 0);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HoroscopePair entity) {
        // Clearing first sets every slot to NULL, so a null loveAdvice or matterAttention, whose
        // bind is skipped below, is stored as NULL rather than a value left from the previous row.
        stmt.clearBindings();
        // Statement slots are 1-based, one more than each Property ordinal: ordinal 0 (id) goes to
        // slot 1 and ordinal 9 (longLifeIndex) to slot 10.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFirstZodiacId());
        stmt.bindLong(3, entity.getSecondZodiacId());
 
        String loveAdvice = entity.getLoveAdvice();
        if (loveAdvice != null) {
            stmt.bindString(4, loveAdvice);
        }
 
        String matterAttention = entity.getMatterAttention();
        if (matterAttention != null) {
            stmt.bindString(5, matterAttention);
        }
        stmt.bindLong(6, entity.getAllIndex());
        stmt.bindLong(7, entity.getFirstWeight());
        stmt.bindLong(8, entity.getSecondWeight());
        stmt.bindLong(9, entity.getLoveEachOtherIndex());
        stmt.bindLong(10, entity.getLongLifeIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HoroscopePair entity) {
        // Same binding as the DatabaseStatement overload above, for a raw SQLiteStatement; a
        // column change has to be made in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFirstZodiacId());
        stmt.bindLong(3, entity.getSecondZodiacId());
 
        String loveAdvice = entity.getLoveAdvice();
        if (loveAdvice != null) {
            stmt.bindString(4, loveAdvice);
        }
 
        String matterAttention = entity.getMatterAttention();
        if (matterAttention != null) {
            stmt.bindString(5, matterAttention);
        }
        stmt.bindLong(6, entity.getAllIndex());
        stmt.bindLong(7, entity.getFirstWeight());
        stmt.bindLong(8, entity.getSecondWeight());
        stmt.bindLong(9, entity.getLoveEachOtherIndex());
        stmt.bindLong(10, entity.getLongLifeIndex());
    }

    @Override
    public void readEntity(Cursor cursor, HoroscopePair entity, int offset) {
        // Overwrites every field of an existing object in place, using the same column offsets as
        // the constructor-based readEntity above.
        entity.setId(cursor.getInt(offset + 0));
        entity.setFirstZodiacId(cursor.getInt(offset + 1));
        entity.setSecondZodiacId(cursor.getInt(offset + 2));
        entity.setLoveAdvice(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMatterAttention(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAllIndex(cursor.getInt(offset + 5));
        entity.setFirstWeight(cursor.getInt(offset + 6));
        entity.setSecondWeight(cursor.getInt(offset + 7));
        entity.setLoveEachOtherIndex(cursor.getInt(offset + 8));
        entity.setLongLifeIndex(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Integer updateKeyAfterInsert(HoroscopePair entity, long rowId) {
        // Ignores the SQLite rowId and keeps the id already on the entity, so an inserted object's
        // key is whatever the caller set before the insert.
        return entity.getId();
    }
    
    @Override
    public Integer getKey(HoroscopePair entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HoroscopePair entity) {
        // Every call throws instead of answering, so no code path can use hasKey for this entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each Property gives the ordinal (the cursor column and the bind slot minus one), the Java
     * type, the field name, whether it is the primary key, and the lowercase column name in the
     * table.
     */
    public static class Properties {
        public final static Property Id = new Property(0, int.class, "id", true, "id");
        public final static Property FirstZodiacId = new Property(1, int.class, "firstZodiacId", false, "firstzodiacid");
        public final static Property SecondZodiacId = new Property(2, int.class, "secondZodiacId", false, "secondzodiacid");
        public final static Property LoveAdvice = new Property(3, String.class, "loveAdvice", false, "loveadvice");
        public final static Property MatterAttention = new Property(4, String.class, "matterAttention", false, "matterattention");
        public final static Property AllIndex = new Property(5, int.class, "allIndex", false, "allindex");
        public final static Property FirstWeight = new Property(6, int.class, "firstWeight", false, "firstweight");
        public final static Property SecondWeight = new Property(7, int.class, "secondWeight", false, "secondweight");
        public final static Property LoveEachOtherIndex = new Property(8, int.class, "loveEachOtherIndex", false, "loveeachotherindex");
        public final static Property LongLifeIndex = new Property(9, int.class, "longLifeIndex", false, "longlifeindex");
    }
}
