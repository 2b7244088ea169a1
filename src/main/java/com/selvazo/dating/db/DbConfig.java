/*
 * Names every SQLite table and column for the app's database and builds the column part of each
 * CREATE TABLE statement. The outer constants supply the table names through name(), and the
 * constants of each nested enum name the columns of one table. Each generateCreateTableStatement
 * joins those names with the padded type keywords and comma separators. DbHelper wraps each result
 * with the table name and an _id key, so the strings here hold columns only. Version and cursor
 * factory defaults are kept alongside for opening the database.
 */
package com.selvazo.dating.db;

import android.database.sqlite.SQLiteDatabase;

public enum DbConfig {

    /**
     * DATABASE_DATING is not a table; DbHelper creates tables only for the TABLE_ constants.
     */
    DATABASE_DATING,
    TABLE_CHAT_MESSAGE,
    TABLE_CHAT_INVITE,
    TABLE_CHAT_DIALOG,
    TABLE_ONLINE,
    TABLE_LADY,
    TABLE_MAIL_LIST,
    TABLE_USER_PROFILE;


    /**
     * Type keywords carry a space on both sides so they can sit directly between a column name and
     * COMMA. For example, LADY_ID + INTEGER + COMMA gives "LADY_ID INTEGER , ".
     */
    public final static String TEXT = " TEXT ";
    public final static String INTEGER = " INTEGER ";
    public final static String REAL = " REAL ";
    public final static String BLOB = " BLOB ";
    public final static String NULL = " NULL ";
    public final static String COMMA = ", ";
    /**
     * When passed as the helper's version, any change to this value makes SQLiteOpenHelper call
     * onUpgrade or onDowngrade, which drop and recreate every table.
     */
    public final static int dbDefaultVersion = 2;
    /**
     * A null factory makes SQLiteOpenHelper use its default cursor.
     */
    public final static SQLiteDatabase.CursorFactory dbDefaultCursorFactory = null;

    public enum TableChatMessageConfig {
        LADY_ID,
        MESSAGE,
        TIMESTAMP,
        GENDER,
        READ,
        PATH_TO_THUMP_ATTACH,
        PATH_TO_FULL_ATTACH,
        DELIVERY_STATUS;

        /**
         * The column order comes from this concatenation, not from the enum. A new constant needs
         * a matching term here, or its column is never created.
         */
        public static String generateCreateTableStatement() {
            // Yields "LADY_ID INTEGER , MESSAGE TEXT , ..." ending in "DELIVERY_STATUS TEXT " with
            // no trailing comma, because DbHelper appends ");" right after it.
            return LADY_ID.name() + INTEGER + COMMA +
                    MESSAGE.name() + TEXT + COMMA +
                    TIMESTAMP.name() + TEXT + COMMA +
                    GENDER.name() + TEXT + COMMA +
                    READ.name() + TEXT + COMMA +
                    PATH_TO_THUMP_ATTACH.name() + TEXT + COMMA +
                    PATH_TO_FULL_ATTACH.name() + TEXT + COMMA +
                    DELIVERY_STATUS.name() + TEXT;

        }
    }

    public enum TableChatInviteConfig {
        LADY_ID,
        MESSAGE,
        CHAT_ID,
        /**
         * IS_MY is the only column this table has beyond the dialog table; the two otherwise share
         * names, order and types.
         */
        IS_MY,
        NAME,
        CITY,
        COUNTRY,
        AGE,
        IS_FAVORITE,
        IMAGE_URL,
        PROFILE_URL,
        GENDER;

        public static String generateCreateTableStatement() {
            // Flag columns such as IS_MY and IS_FAVORITE are INTEGER, since SQLite has no boolean
            // type. AGE is also stored as INTEGER.
            return LADY_ID.name() + INTEGER + COMMA +
                    MESSAGE.name() + TEXT + COMMA +
                    CHAT_ID.name() + TEXT + COMMA +
                    IS_MY.name() + INTEGER + COMMA +
                    NAME.name() + TEXT + COMMA +
                    CITY.name() + TEXT + COMMA +
                    COUNTRY.name() + TEXT + COMMA +
                    AGE.name() + INTEGER + COMMA +
                    IS_FAVORITE.name() + INTEGER + COMMA +
                    IMAGE_URL.name() + TEXT + COMMA +
                    PROFILE_URL.name() + TEXT + COMMA +
                    GENDER.name() + TEXT;
        }
    }

    public enum TableChatDialogConfig {
        LADY_ID,
        MESSAGE,
        CHAT_ID,
        NAME,
        CITY,
        COUNTRY,
        AGE,
        IS_FAVORITE,
        IMAGE_URL,
        PROFILE_URL,
        GENDER;

        public static String generateCreateTableStatement() {
            return LADY_ID.name() + INTEGER + COMMA +
                    MESSAGE.name() + TEXT + COMMA +
                    CHAT_ID.name() + TEXT + COMMA +
                    NAME.name() + TEXT + COMMA +
                    CITY.name() + TEXT + COMMA +
                    COUNTRY.name() + TEXT + COMMA +
                    AGE.name() + INTEGER + COMMA +
                    IS_FAVORITE.name() + INTEGER + COMMA +
                    IMAGE_URL.name() + TEXT + COMMA +
                    PROFILE_URL.name() + TEXT + COMMA +
                    GENDER.name() + TEXT;
        }
    }

    public enum TableChatOnlineConfig {
        LADY_ID,
        NAME,
        CITY,
        COUNTRY,
        AGE,
        IS_FAVORITE,
        IMAGE_URL,
        PROFILE_URL,
        GENDER;

        public static String generateCreateTableStatement() {
            return LADY_ID.name() + INTEGER + COMMA +
                    NAME.name() + TEXT + COMMA +
                    CITY.name() + TEXT + COMMA +
                    COUNTRY.name() + TEXT + COMMA +
                    AGE.name() + INTEGER + COMMA +
                    IS_FAVORITE.name() + INTEGER + COMMA +
                    IMAGE_URL.name() + TEXT + COMMA +
                    PROFILE_URL.name() + TEXT + COMMA +
                    GENDER.name() + TEXT;
        }
    }

    public enum TableLadyConfig {
        LADY_ID,
        NAME,
        CITY,
        COUNTRY,
        AGE,
        IS_FAVORITE,
        IMAGE_URL,
        PROFILE_URL,
        /**
         * The lady table matches the online table except for its last column: IS_ONLINE INTEGER in
         * place of GENDER TEXT.
         */
        IS_ONLINE;

        public static String generateCreateTableStatement() {
            return LADY_ID.name() + INTEGER + COMMA +
                    NAME.name() + TEXT + COMMA +
                    CITY.name() + TEXT + COMMA +
                    COUNTRY.name() + TEXT + COMMA +
                    AGE.name() + INTEGER + COMMA +
                    IS_FAVORITE.name() + INTEGER + COMMA +
                    IMAGE_URL.name() + TEXT + COMMA +
                    PROFILE_URL.name() + TEXT + COMMA +
                    IS_ONLINE.name() + INTEGER;
        }
    }

    public enum TableMailListConfig {
        LADY_ID,
        IS_ACTIVE,
        COUNT_MAIL,
        COUNT_NEW_MAIL,
        /**
         * DATE has TEXT type, so any ORDER BY on it compares strings, not numbers.
         */
        DATE,
        LAST_TOPIC,
        ATTACHMENT_TYPE,
        FOLDER_ID,
        IS_FREE_MESSAGE;

        public static String generateCreateTableStatement() {
            return LADY_ID.name() + INTEGER + COMMA +
                    IS_ACTIVE.name() + INTEGER + COMMA +
                    COUNT_MAIL.name() + INTEGER + COMMA +
                    COUNT_NEW_MAIL.name() + INTEGER + COMMA +
                    DATE.name() + TEXT + COMMA +
                    LAST_TOPIC.name() + TEXT + COMMA +
                    ATTACHMENT_TYPE.name() + TEXT + COMMA +
                    FOLDER_ID.name() + INTEGER + COMMA +
                    IS_FREE_MESSAGE.name() + INTEGER;
        }
    }

    public enum TableUserProfileConfig {
        USER_ID,
        BALANCE,
        PROFILE;

        public static String generateCreateTableStatement() {
            // PROFILE is a single TEXT column, so each row holds a whole profile as one string.
            return USER_ID.name() + INTEGER + COMMA +
                    BALANCE.name() + INTEGER + COMMA +
                    PROFILE.name() + TEXT;
        }
    }
}
