/*
 * Holds one history record, with a stock name, tips, content, time and image address, all as
 * strings. It implements Parcelable so it can be put in a Bundle. writeToParcel writes the five
 * strings in a fixed order, and the Parcel constructor reads them back in the same order. CREATOR
 * is what Android calls to rebuild the object.
 */
package com.fenbenex.infinitefinance.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Alpha龙虎战绩回顾（alpha_lh/history_list）
 * 通过Bundle传给AskjFragment，所以实现Parcelable
 */
public class AlphaLHZjhg implements Parcelable {
    private String stock_name;//股票名称，作为标签页标题
    private String tips;
    private String content;
    private String ctime;
    private String image;//图片地址

    /**
     * Leaves every field null until the setters run.
     */
    public AlphaLHZjhg() {
    }

    /**
     * The read order must match writeToParcel exactly. If two lines were swapped, tips would land
     * in stock_name, for example, and no error would be raised.
     */
    protected AlphaLHZjhg(Parcel in) {
        stock_name = in.readString();
        tips = in.readString();
        content = in.readString();
        ctime = in.readString();
        image = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR, so it must stay public, static and named
     * exactly this.
     */
    public static final Creator<AlphaLHZjhg> CREATOR = new Creator<AlphaLHZjhg>() {
        @Override
        public AlphaLHZjhg createFromParcel(Parcel in) {
            return new AlphaLHZjhg(in);
        }

        @Override
        public AlphaLHZjhg[] newArray(int size) {
            return new AlphaLHZjhg[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stock_name);
        dest.writeString(tips);
        dest.writeString(content);
        dest.writeString(ctime);
        dest.writeString(image);
    }

    public String getStock_name() {
        return stock_name;
    }

    public void setStock_name(String stock_name) {
        this.stock_name = stock_name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "AlphaLHZjhg{" +
                "stock_name='" + stock_name + '\'' +
                ", tips='" + tips + '\'' +
                ", content='" + content + '\'' +
                ", ctime='" + ctime + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}
