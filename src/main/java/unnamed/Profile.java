/*
 * User profile record that moves between three forms: XML mapped by XStream aliases, a database
 * row read through a Cursor, and ContentValues written back to the "profil" table. addColumns,
 * toContentValues and the Cursor constructor all use the same eighteen column names. Renaming or
 * adding a field therefore means changing all three together. Scalar fields are TEXT columns, and
 * the three lists are stored in BLOB columns through SerializationUtils.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Profile implements DbEntity, Serializable {
    private static final long serialVersionUID = 1L;
    @SuppressWarnings("unused")
    private static final String TAG = Profile.class.getSimpleName();
    @SuppressWarnings("unused")
    private static final boolean VERBOSE = true;

    /**
     * Every scalar is kept as a String, including age and message count, matching their TEXT
     * columns.
     */
    private String mPseudo;
    private String mCouleurPseudo;
    private String mCouleurRang;
    private String mCouleurInfoPseudo;
    private String mPetiteImage;
    private String mImage;
    private String mInfoPseudo;
    private String mAge;
    private String mPays;
    private String mAnciennete;
    private String mFjvTitre;
    private String mFjvUrl;
    private String mDernierPassage;
    private String mDescription;
    private String mNbMessage;
    /**
     * Profile is Serializable, and serializing it also serializes these lists. Their element
     * types, Forum and Game, must therefore stay Serializable.
     */
    private ArrayList<String> mListMachines;
    private ArrayList<Forum> mListForum;
    private ArrayList<Game> mListJeuxPref;

    /**
     * Leaves every field null until XStream or another deserializer fills it.
     */
    public Profile() {
    }

    /**
     * Reads the row the cursor is currently positioned on. getColumnIndex returns -1 for a missing
     * column, so the table must have been created with the names from addColumns. Each blob is
     * cast only to ArrayList; its element types are checked only when the items are used, where a
     * mismatch throws ClassCastException.
     */
    public Profile(Cursor cursor) {
        this.mPseudo = cursor.getString(cursor.getColumnIndex("Pseudo"));
        this.mCouleurPseudo = cursor.getString(cursor.getColumnIndex("CouleurPseudo"));
        this.mCouleurRang = cursor.getString(cursor.getColumnIndex("CouleurRang"));
        this.mCouleurInfoPseudo = cursor.getString(cursor.getColumnIndex("CouleurInfoPseudo"));
        this.mPetiteImage = cursor.getString(cursor.getColumnIndex("PetiteImage"));
        this.mImage = cursor.getString(cursor.getColumnIndex("Image"));
        this.mInfoPseudo = cursor.getString(cursor.getColumnIndex("InfoPseudo"));
        this.mAge = cursor.getString(cursor.getColumnIndex("Age"));
        this.mPays = cursor.getString(cursor.getColumnIndex("Pays"));
        this.mAnciennete = cursor.getString(cursor.getColumnIndex("Anciennete"));
        this.mFjvTitre = cursor.getString(cursor.getColumnIndex("FjvTitre"));
        this.mFjvUrl = cursor.getString(cursor.getColumnIndex("FjvUrl"));
        this.mDernierPassage = cursor.getString(cursor.getColumnIndex("DernierPassage"));
        this.mDescription = cursor.getString(cursor.getColumnIndex("Description"));
        this.mNbMessage = cursor.getString(cursor.getColumnIndex("NbMessage"));
        byte[] blob;
        blob = cursor.getBlob(cursor.getColumnIndex("ListMachines"));
        this.mListMachines = (ArrayList<String>) SerializationUtils.fromBytes(blob);
        blob = cursor.getBlob(cursor.getColumnIndex("ListForum"));
        this.mListForum = (ArrayList<Forum>) SerializationUtils.fromBytes(blob);
        blob = cursor.getBlob(cursor.getColumnIndex("ListJeuxPref"));
        this.mListJeuxPref = (ArrayList<Game>) SerializationUtils.fromBytes(blob);
    }

    /**
     * One call configures the whole profile tree, since it also registers ServerError, Forum and
     * Game. Aliasing String as "machine" lets each <machine> child of <machines> be read as a
     * String entry.
     */
    public static void registerAliases(XStream xStream) {
        xStream.alias("profil", Profile.class);
        xStream.aliasField("pseudo", Profile.class, "mPseudo");
        xStream.aliasField("couleur_pseudo", Profile.class, "mCouleurPseudo");
        xStream.aliasField("couleur_rang", Profile.class, "mCouleurRang");
        xStream.aliasField("couleur_info_pseudo", Profile.class, "mCouleurInfoPseudo");
        xStream.aliasField("petite_image", Profile.class, "mPetiteImage");
        xStream.aliasField("image", Profile.class, "mImage");
        xStream.aliasField("info_pseudo", Profile.class, "mInfoPseudo");
        xStream.aliasField("age", Profile.class, "mAge");
        xStream.aliasField("pays", Profile.class, "mPays");
        xStream.aliasField("anciennete", Profile.class, "mAnciennete");
        xStream.aliasField("fjv_titre", Profile.class, "mFjvTitre");
        xStream.aliasField("fjv_url", Profile.class, "mFjvUrl");
        xStream.aliasField("dernier_passage", Profile.class, "mDernierPassage");
        xStream.aliasField("description", Profile.class, "mDescription");
        // The XML name nb_messages maps to mNbMessage, which is stored in the NbMessage column.
        xStream.aliasField("nb_messages", Profile.class, "mNbMessage");
        xStream.aliasField("machines", Profile.class, "mListMachines");
        xStream.aliasType("machine", String.class);
        xStream.aliasField("forums_pref", Profile.class, "mListForum");
        xStream.aliasField("jeux_pref", Profile.class, "mListJeuxPref");
        ServerError.registerAliases(xStream);
        Forum.registerAliases(xStream);
        Game.registerAliases(xStream);
    }

    @Override
    public ContentValues toContentValues() {
        // Keys match the addColumns names exactly. The three lists go through
        // SerializationUtils.toBytes into the BLOB columns that the Cursor constructor reads back
        // with fromBytes.
        ContentValues values = new ContentValues();
        values.put("Pseudo", mPseudo);
        values.put("CouleurPseudo", mCouleurPseudo);
        values.put("CouleurRang", mCouleurRang);
        values.put("CouleurInfoPseudo", mCouleurInfoPseudo);
        values.put("PetiteImage", mPetiteImage);
        values.put("Image", mImage);
        values.put("InfoPseudo", mInfoPseudo);
        values.put("Age", mAge);
        values.put("Pays", mPays);
        values.put("Anciennete", mAnciennete);
        values.put("FjvTitre", mFjvTitre);
        values.put("FjvUrl", mFjvUrl);
        values.put("DernierPassage", mDernierPassage);
        values.put("Description", mDescription);
        values.put("NbMessage", mNbMessage);
        values.put("ListMachines", SerializationUtils.toBytes(mListMachines));
        values.put("ListForum", SerializationUtils.toBytes(mListForum));
        values.put("ListJeuxPref", SerializationUtils.toBytes(mListJeuxPref));
        return values;
    }

    /**
     * Appends to two parallel lists, so index i in columnName and columnTypes describes the same
     * column: fifteen TEXT columns followed by three BLOB columns. Order matters only for this
     * pairing, since the Cursor constructor looks columns up by name.
     */
    public void addColumns(List<String> columnName,
                           List<String> columnTypes) {
        columnName.add("Pseudo");
        columnTypes.add("TEXT");
        columnName.add("CouleurPseudo");
        columnTypes.add("TEXT");
        columnName.add("CouleurRang");
        columnTypes.add("TEXT");
        columnName.add("CouleurInfoPseudo");
        columnTypes.add("TEXT");
        columnName.add("PetiteImage");
        columnTypes.add("TEXT");
        columnName.add("Image");
        columnTypes.add("TEXT");
        columnName.add("InfoPseudo");
        columnTypes.add("TEXT");
        columnName.add("Age");
        columnTypes.add("TEXT");
        columnName.add("Pays");
        columnTypes.add("TEXT");
        columnName.add("Anciennete");
        columnTypes.add("TEXT");
        columnName.add("FjvTitre");
        columnTypes.add("TEXT");
        columnName.add("FjvUrl");
        columnTypes.add("TEXT");
        columnName.add("DernierPassage");
        columnTypes.add("TEXT");
        columnName.add("Description");
        columnTypes.add("TEXT");
        columnName.add("NbMessage");
        columnTypes.add("TEXT");
        columnName.add("ListMachines");
        columnTypes.add("BLOB");
        columnName.add("ListForum");
        columnTypes.add("BLOB");
        columnName.add("ListJeuxPref");
        columnTypes.add("BLOB");
    }

    @Override
    public String getTableName() {
        return "profil";
    }

    public String getPseudo() {
        return mPseudo;
    }

    public String getCouleurPseudo() {
        return mCouleurPseudo;
    }

    public String getCouleurRang() {
        return mCouleurRang;
    }

    public String getCouleurInfoPseudo() {
        return mCouleurInfoPseudo;
    }

    public String getPetiteImage() {
        return mPetiteImage;
    }

    public String getImage() {
        return mImage;
    }

    public String getInfoPseudo() {
        return mInfoPseudo;
    }

    public String getAge() {
        return mAge;
    }

    public String getPays() {
        return mPays;
    }

    public String getAnciennete() {
        return mAnciennete;
    }

    public String getFjvTitre() {
        return mFjvTitre;
    }

    public String getFjvUrl() {
        return mFjvUrl;
    }

    public String getDernierPassage() {
        return mDernierPassage;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getNbMessage() {
        return mNbMessage;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this profile.
     */
    public ArrayList<String> getListMachines() {
        return mListMachines;
    }

    public ArrayList<Forum> getListForum() {
        return mListForum;
    }

    public ArrayList<Game> getListJeuxPref() {
        return mListJeuxPref;
    }

    @Override
    public String toString() {
        // Prints only the tag, the pseudo and the forum list. The forums show through
        // ArrayList.toString of Forum objects, which do not override toString.
        StringBuilder builder = new StringBuilder();
        builder.append(TAG)
                .append(" ");
        builder.append("mPseudo=")
                .append(mPseudo);
        builder.append("mListForum=")
                .append(mListForum);
        return builder.toString();
    }
}
