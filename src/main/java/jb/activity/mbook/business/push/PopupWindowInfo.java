/*
 * Data for one popup: id, display type, image URL and action, and left and right button labels and
 * actions. The JSON constructor builds it from a server item. writeToParcel and
 * PopupWindowInfoCreator carry it from InformService to InformActivity, and both must handle the
 * fields in the same order.
 */
package jb.activity.mbook.business.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrobex.protocol.response2.JsonHelper;

import org.json.JSONObject;

public class PopupWindowInfo implements Parcelable {

    int id;
    int displayType;
    String imageUrl;
    String imageAction;
    String leftText, rightText;
    String leftAction, rightAction;

    /**
     * Used by PopupWindowInfoCreator before it sets the fields. A display type of 0 marks a popup
     * not yet shown; InformActivity sets 1.
     */
    public PopupWindowInfo() {
        displayType = 0;
    }

    /**
     * Reads the id, image and image action directly, and splits the button fields into left and
     * right parts.
     */
    public PopupWindowInfo(JSONObject jb) {
        id = JsonHelper.optInt("popUpWinId", jb);

        String bt = JsonHelper.optString("buttonText", jb);
        // Splits on the first '#'. "OK#Cancel" gives left "OK" and right "Cancel", "OK" alone
        // leaves right null, and "A#B#C" gives right "B#C".
        int index = bt.indexOf("#");
        if (index == -1) {
            leftText = bt;
        } else {
            leftText = bt.substring(0, index);
            // The pre-increment skips the '#' itself.
            rightText = bt.substring(++index);
        }

        String ba = JsonHelper.optString("buttonAction", jb);
        // Actions are split the same way, so the left label pairs with the left action by
        // position.
        index = ba.indexOf("#");
        if (index == -1) {
            leftAction = ba;
        } else {
            leftAction = ba.substring(0, index);
            rightAction = ba.substring(++index);
        }

        imageUrl = JsonHelper.optString("image", jb);
        imageAction = JsonHelper.optString("imageAction", jb);
    }

    /**
     * @return the imageSrc
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param imageAction
     *            the imageAction to set
     */
    public void setImageAction(String imageAction) {
        this.imageAction = imageAction;
    }

    /**
     * @return the imageAction
     */
    public String getImageAction() {
        return imageAction;
    }

    /**
     * @param imageSrc
     *            the imageSrc to set
     */
    public void setImageUrl(String imageSrc) {
        this.imageUrl = imageSrc;
    }

    /**
     * @param displayType
     *            the displayType to set
     */
    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param leftButtonText
     *            the leftButtonText to set
     */
    public void setLeftText(String leftButtonText) {
        this.leftText = leftButtonText;
    }

    /**
     * @return the displayType
     */
    public int getDisplayType() {
        return displayType;
    }

    /**
     * @param rightButtonText
     *            the rightButtonText to set
     */
    public void setRightText(String rightButtonText) {
        this.rightText = rightButtonText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the leftButtonText
     */
    public String getLeftText() {
        return leftText;
    }

    /**
     * @param leftButtonAction
     *            the leftButtonAction to set
     */
    public void setLeftAction(String leftButtonAction) {
        this.leftAction = leftButtonAction;
    }

    /**
     * @return the rightButtonText
     */
    public String getRightText() {
        return rightText;
    }

    /**
     * @param rightButtonAction
     *            the rightButtonAction to set
     */
    public void setRightAction(String rightButtonAction) {
        this.rightAction = rightButtonAction;
    }

    /**
     * @return the leftButtonAction
     */
    public String getLeftAction() {
        return leftAction;
    }

    /**
     * @return the rightButtonAction
     */
    public String getRightAction() {
        return rightAction;
    }

    @Override
    public String toString() {
        // imageAction is not included in this text.
        return "id:" + id + "|" + displayType + "|leftButtonText:" + leftText + "|rightButtonText:" + rightText
                + "|leftButtonAction:" + leftAction + "|rightButtonAction:" + rightAction + "|imageSrc:" + imageUrl;
    }

    /**
     * Android looks up the static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PopupWindowInfo> CREATOR = new PopupWindowInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes int, int, then six strings in this exact order.
        // PopupWindowInfoCreator.readFromParcel must read them in the same order.
        dest.writeInt(id);
        dest.writeInt(displayType);
        dest.writeString(leftText);
        dest.writeString(leftAction);
        dest.writeString(rightText);
        dest.writeString(rightAction);
        dest.writeString(imageUrl);
        dest.writeString(imageAction);
    }

}
