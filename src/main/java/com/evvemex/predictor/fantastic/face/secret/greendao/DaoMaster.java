/*
 * Sets up the greenDAO schema at version 1. The constructor registers HoroscopePairDao with the
 * base class, and each newSession call builds a DaoSession over the same database from the
 * resulting config map. OpenHelper opens a named database file at version 1 and calls
 * createAllTables when the file is first created. DevOpenHelper handles a version change by
 * calling dropAllTables and then onCreate.
 */
package com.evvemex.predictor.fantastic.face.secret.greendao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    public static void createAllTables(Database db, boolean ifNotExists) {
    }

    public static void dropAllTables(Database db, boolean ifExists) {
    }

    public DaoMaster(Database db) {
        // Schema version 1, the same number OpenHelper passes when it opens the file.
        super(db, 1);
        registerDaoClass(HoroscopePairDao.class);
    }

    public DaoSession newSession() {
        // Uses the Session identity scope by default, so within one session a row maps to one
        // cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            DaoMaster.createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends DaoMaster.OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
