/*
 * Models the first-charge check response as nested data classes. Gson fills them from JSON keys,
 * and each class also implements Parcelable so instances can travel through Android Parcels. The
 * top object holds a flag, a diamond deal list, an extra block of panel display data and a list of
 * packages, and each package holds items with an image and text. In every class, the Parcel
 * constructor reads fields in the same order that writeToParcel writes them. The FlexImageStruct
 * fields in the extra block are handed out as ImageModel objects built from their uri and urlList.
 */
package com.bytedance.android.livesdkapi.depend.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level result: the public no-arg constructor serves Gson, while the protected Parcel
 * constructor is reached through CREATOR.
 */
public class FirstChargeCheck implements Parcelable {

    @SerializedName("is_first_charge")
    private boolean isFirstCharge;
    /**
     * Mapped from the JSON key diamond, so renaming the Java field leaves parsing unchanged but
     * editing the annotation does not.
     */
    @SerializedName("diamond")
    List<ChargeDeal> chargeDealSet;
    @SerializedName("extra")
    FirstChargeCheckExtra extra;
    @SerializedName("first_charge_package")
    List<FirstChargePackage> firstChargePackage;

    protected FirstChargeCheck(Parcel in) {
        // Any non-zero byte reads as true, and writeToParcel writes 1 or 0.
        isFirstCharge = in.readByte() != 0;
        // createTypedArrayList returns null when writeTypedList was given null, so a null
        // chargeDealSet comes back as null after a round trip.
        chargeDealSet = in.createTypedArrayList(ChargeDeal.CREATOR);
        // readParcelable needs a class loader that can resolve the stored class name; a null extra
        // is written and read back as null.
        extra = in.readParcelable(FirstChargeCheckExtra.class.getClassLoader());
        firstChargePackage = in.createTypedArrayList(FirstChargePackage.CREATOR);
    }

    /**
     * Leaves every field at its default (null lists, null extra, false flag), so getters may
     * return null until Gson fills them.
     */
    public FirstChargeCheck() {
        
    }

    /**
     * The order of writes here must match the Parcel constructor exactly; adding a field means
     * adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isFirstCharge ? 1 : 0));
        dest.writeTypedList(chargeDealSet);
        dest.writeParcelable(extra, flags);
        dest.writeTypedList(firstChargePackage);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content mask is zero.
        return 0;
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<FirstChargeCheck> CREATOR = new Creator<FirstChargeCheck>() {
        @Override
        public FirstChargeCheck createFromParcel(Parcel in) {
            return new FirstChargeCheck(in);
        }

        @Override
        public FirstChargeCheck[] newArray(int size) {
            return new FirstChargeCheck[size];
        }
    };

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this object.
     */
    public List<FirstChargePackage> getFirstChargePackage() {
        return this.firstChargePackage;
    }

    public FirstChargeCheckExtra getExtra() {
        return extra;
    }


    public boolean isFirstCharge() {
        return isFirstCharge;
    }

    public List<ChargeDeal> getChargeDealSet() {
        return chargeDealSet;
    }

    /**
     * Groups a title, an integer diamond_id and a list of items, parcelled as a string, then an
     * int, then a typed list.
     */
    public static class FirstChargePackage implements Parcelable {
        @SerializedName("title")
        String title;
        @SerializedName("diamond_id")
        int diamondId;
        @SerializedName("item")
        List<FirstChargePackageItem> item;

        protected FirstChargePackage(Parcel in) {
            title = in.readString();
            // diamondId is a primitive int, so a key missing from JSON leaves it 0 rather than
            // null.
            diamondId = in.readInt();
            item = in.createTypedArrayList(FirstChargePackageItem.CREATOR);
        }

        public FirstChargePackage() {
        }

        public static final Creator<FirstChargePackage> CREATOR = new Creator<FirstChargePackage>() {
            @Override
            public FirstChargePackage createFromParcel(Parcel in) {
                return new FirstChargePackage(in);
            }

            @Override
            public FirstChargePackage[] newArray(int size) {
                return new FirstChargePackage[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(diamondId);
            dest.writeTypedList(item);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getDiamondId() {
            return diamondId;
        }

        public String getTitle() {
            return title;
        }

        public List<FirstChargePackageItem> getItem() {
            return item;
        }

    }


    /**
     * Image plus two strings, desc and elide_desc; a null string is written by writeString and
     * read back by readString as null.
     */
    public static class FirstChargePackageItem implements Parcelable {
        @SerializedName("img")
        ImageModel img;
        @SerializedName("desc")
        String desc;
        @SerializedName("elide_desc")
        String elideDesc;

        protected FirstChargePackageItem(Parcel in) {
            img = in.readParcelable(ImageModel.class.getClassLoader());
            desc = in.readString();
            elideDesc = in.readString();
        }

        public FirstChargePackageItem() {
        }

        public static final Creator<FirstChargePackageItem> CREATOR = new Creator<FirstChargePackageItem>() {
            @Override
            public FirstChargePackageItem createFromParcel(Parcel in) {
                return new FirstChargePackageItem(in);
            }

            @Override
            public FirstChargePackageItem[] newArray(int size) {
                return new FirstChargePackageItem[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(img, flags);
            dest.writeString(desc);
            dest.writeString(elideDesc);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public ImageModel getImg() {
            return img;
        }

        public String getDesc() {
            return desc;
        }

        public String getElideDesc() {
            return elideDesc;
        }
    }


    /**
     * Display data for the first-charge panel. ImageModel fields are returned as stored, while
     * FlexImageStruct fields are kept raw and converted by their getters.
     */
    public static class FirstChargeCheckExtra implements Parcelable {


        @SerializedName("giving_desc")
        String givingDesc;
        @SerializedName("gift_img")
        ImageModel giftImg;
        @SerializedName("panel_top_img")
        ImageModel panelTopImg;
        @SerializedName("rule")
        List<String> rule;
        @SerializedName("panel_bottom_desc")
        List<RichTextModel> panelBottomDesc;
        @SerializedName("panel_bottom_bg_img")
        FlexImageStruct panelBottomBgImg;
        @SerializedName("panel_top_bg_img")
        FlexImageStruct panelTopBgImg;
        @SerializedName("panel_top_desc")
        List<RichTextModel> panelTopDesc;
        @SerializedName("new_panel_bottom_bg_img")
        FlexImageStruct newPanelBottomBgImg;
        @SerializedName("room_charge_btn_img")
        FlexImageStruct roomChargeBtnImg;
        @SerializedName("intro_bg_img")
        FlexImageStruct introBgImg;
        @SerializedName("intro_charge_btn_text")
        String introChargeBtnText;
        @SerializedName("panel_bottom_scheme_url")
        String panelBottomSchemeUrl;
        @SerializedName("room_charge_btn_static_img")
        FlexImageStruct roomChargeBtnStaticImg;

        //3 拆红包，用于新人礼物
        //4 一分钱样式
        @SerializedName("room_charge_type")
        int roomChargeType;

        /**
         * Named values for roomChargeType; the field itself keeps any int that arrives in JSON or
         * a Parcel.
         */
        public static final int TYPE_NEWS_GIFT = 3;
        public static final int TYPE_ONE_CENT = 4;

        protected FirstChargeCheckExtra(Parcel in) {
            givingDesc = in.readString();
            giftImg = in.readParcelable(ImageModel.class.getClassLoader());
            panelTopImg = in.readParcelable(ImageModel.class.getClassLoader());
            // createStringArrayList pairs with writeStringList in writeToParcel and likewise
            // returns null for a list written as null.
            rule = in.createStringArrayList();
            panelBottomDesc = in.createTypedArrayList(RichTextModel.CREATOR);
            panelBottomBgImg = in.readParcelable(FlexImageStruct.class.getClassLoader());
            panelTopBgImg = in.readParcelable(FlexImageStruct.class.getClassLoader());
            panelTopDesc = in.createTypedArrayList(RichTextModel.CREATOR);
            newPanelBottomBgImg = in.readParcelable(FlexImageStruct.class.getClassLoader());
            roomChargeBtnImg = in.readParcelable(FlexImageStruct.class.getClassLoader());
            introBgImg = in.readParcelable(FlexImageStruct.class.getClassLoader());
            introChargeBtnText = in.readString();
            panelBottomSchemeUrl = in.readString();
            roomChargeBtnStaticImg = in.readParcelable(FlexImageStruct.class.getClassLoader());
            // Read last because it is written last; an int out of place here would be taken from
            // the wrong bytes and shift nothing back into line.
            roomChargeType = in.readInt();
        }

        public FirstChargeCheckExtra() {
        }

        public static final Creator<FirstChargeCheckExtra> CREATOR = new Creator<FirstChargeCheckExtra>() {
            @Override
            public FirstChargeCheckExtra createFromParcel(Parcel in) {
                return new FirstChargeCheckExtra(in);
            }

            @Override
            public FirstChargeCheckExtra[] newArray(int size) {
                return new FirstChargeCheckExtra[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(givingDesc);
            dest.writeParcelable(giftImg, flags);
            dest.writeParcelable(panelTopImg, flags);
            dest.writeStringList(rule);
            dest.writeTypedList(panelBottomDesc);
            dest.writeParcelable(panelBottomBgImg, flags);
            dest.writeParcelable(panelTopBgImg, flags);
            dest.writeTypedList(panelTopDesc);
            dest.writeParcelable(newPanelBottomBgImg, flags);
            dest.writeParcelable(roomChargeBtnImg, flags);
            dest.writeParcelable(introBgImg, flags);
            dest.writeString(introChargeBtnText);
            dest.writeString(panelBottomSchemeUrl);
            dest.writeParcelable(roomChargeBtnStaticImg, flags);
            dest.writeInt(roomChargeType);
        }

        @Override
        public int describeContents() {
            return 0;
        }


        public String getGivingDesc() {
            return this.givingDesc;
        }

        public ImageModel getGiftImg() {
            return this.giftImg;
        }

        public ImageModel getPanelTopImg() {
            return this.panelTopImg;
        }

        public List<String> getRule() {
            return this.rule;
        }

        public List<RichTextModel> getPanelBottomDesc() {
            return this.panelBottomDesc;
        }

        /**
         * Builds a new ImageModel on each call from uri and urlList, leaving out flexSetting, or
         * returns null when the struct is absent; for a struct with uri u and urlList [a, b] the
         * result is new ImageModel(u, [a, b]), and two calls give distinct objects.
         */
        public ImageModel getPanelBottomBgImg() {
            return panelBottomBgImg != null ? new ImageModel(panelBottomBgImg.uri, panelBottomBgImg.urlList) : null;
        }

        /**
         * Same conversion as getPanelBottomBgImg, applied to panel_top_bg_img.
         */
        public ImageModel getPanelTopBgImg() {
            return panelTopBgImg != null ? new ImageModel(panelTopBgImg.uri, panelTopBgImg.urlList) : null;
        }

        public List<RichTextModel> getPanelTopDesc() {
            return panelTopDesc;
        }

        /**
         * Same conversion, applied to new_panel_bottom_bg_img, which is stored separately from
         * panelBottomBgImg.
         */
        public ImageModel getNewPanelBottomBgImg() {
            return newPanelBottomBgImg != null ? new ImageModel(newPanelBottomBgImg.uri, newPanelBottomBgImg.urlList) : null;
        }


        /**
         * Same conversion for room_charge_btn_img; roomChargeBtnStaticImg below is a separate
         * struct with its own getter.
         */
        public ImageModel getRoomChargeBtnImg() {
            return roomChargeBtnImg != null ? new ImageModel(roomChargeBtnImg.uri, roomChargeBtnImg.urlList) : null;
        }

        public ImageModel getIntroBgImg() {
            return introBgImg != null ? new ImageModel(introBgImg.uri, introBgImg.urlList) : null;
        }

        public String getIntroChargeBtnText() {
            return introChargeBtnText;
        }

        public String getPanelBottomSchemeUrl() {
            return panelBottomSchemeUrl;
        }

        /**
         * Same null check and conversion as the other FlexImageStruct getters.
         */
        public ImageModel getRoomChargeBtnStaticImg() {
            return this.roomChargeBtnStaticImg != null ? new ImageModel(roomChargeBtnStaticImg.uri, this.roomChargeBtnStaticImg.urlList) : null;
        }

        public int getRoomChargeType() {
            return this.roomChargeType;
        }

        /**
         * One rich-text segment; the three constants name values that type can carry, but nothing
         * here checks type, so any string from JSON is kept.
         */
        public static class RichTextModel implements Parcelable {

            public static final String RICH_TEXT_MODEL = "rich_text";
            public static final String IMG_MODEL = "img";
            public static final String TEXT_MODEL = "text";
            @SerializedName("type")
            String type;
            @SerializedName("text")
            String text;
            @SerializedName("img")
            ImageModel img;
            /**
             * fontSize is a long and weight an int, and both stay 0 when their keys are absent.
             */
            @SerializedName("font_size")
            long fontSize;
            @SerializedName("font_color")
            String fontColor;
            @SerializedName("weight")
            int weight;

            protected RichTextModel(Parcel in) {
                type = in.readString();
                text = in.readString();
                img = in.readParcelable(ImageModel.class.getClassLoader());
                // readLong must pair with writeLong; reading it as an int would misalign fontColor
                // and weight after it.
                fontSize = in.readLong();
                fontColor = in.readString();
                weight = in.readInt();
            }

            public RichTextModel() {
            }

            public static final Creator<RichTextModel> CREATOR = new Creator<RichTextModel>() {
                @Override
                public RichTextModel createFromParcel(Parcel in) {
                    return new RichTextModel(in);
                }

                @Override
                public RichTextModel[] newArray(int size) {
                    return new RichTextModel[size];
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(type);
                dest.writeString(text);
                dest.writeParcelable(img, flags);
                dest.writeLong(fontSize);
                dest.writeString(fontColor);
                dest.writeInt(weight);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public String getType() {
                return this.type;
            }

            public String getText() {
                return this.text;
            }

            public ImageModel getImg() {
                return this.img;
            }

            public long getFontSize() {
                return fontSize;
            }

            public String getFontColor() {
                return this.fontColor;
            }

            public int getWeight() {
                return weight;
            }
        }
    }

    /**
     * Image reference made of a URL list, a uri and a list of Long flex settings, parcelled in
     * that order.
     */
    public static class FlexImageStruct implements Parcelable {
        @SerializedName("url_list")
        List<String> urlList;
        @SerializedName("uri")
        String uri;
        @SerializedName("flex_setting")
        List<Long> flexSetting;

        public FlexImageStruct() {
        }

        protected FlexImageStruct(Parcel in) {
            urlList = in.createStringArrayList();
            uri = in.readString();
            // The list is created first because readList fills an existing list; a null
            // flexSetting written by writeList therefore comes back as an empty list, not null.
            flexSetting = new ArrayList();
            // The Long class loader is passed to readList to resolve the list elements that
            // writeList stored.
            in.readList(flexSetting, Long.class.getClassLoader());
        }

        public static final Creator<FlexImageStruct> CREATOR = new Creator<FlexImageStruct>() {
            @Override
            public FlexImageStruct createFromParcel(Parcel in) {
                return new FlexImageStruct(in);
            }

            @Override
            public FlexImageStruct[] newArray(int size) {
                return new FlexImageStruct[size];
            }
        };

        public List<String> getUrlList() {
            return urlList;
        }

        public String getUri() {
            return uri;
        }

        public List<Long> getFlexSetting() {
            return flexSetting;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(urlList);
            dest.writeString(uri);
            // writeList tags each element with its type, which readList in the Parcel constructor
            // uses to rebuild the Long values.
            dest.writeList(flexSetting);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
