package cn.selnorex.db.mode;

import org.litepal.crud.LitePalSupport;

/**
 * A category of online watch faces from the server, with its Chinese and English titles.
 */
public class WatchFaceTypeDB extends LitePalSupport {

    private int id;

    private int typeId;

    private String typeNameCh;

    private String typeNameEn;

    public WatchFaceTypeDB() {
    }

    public WatchFaceTypeDB(int typeId, String typeNameCh, String typeNameEn) {
        this.typeId = typeId;
        this.typeNameCh = typeNameCh;
        this.typeNameEn = typeNameEn;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeNameCh() {
        return typeNameCh;
    }

    public String getTypeNameEn() {
        return typeNameEn;
    }
}
