/*
 * Builds a reward-video choice view: a white heading above two ad cards, each made of a 16:9 cover
 * image with two overlay bitmaps and a white app card beneath it. The constructor fixes the card
 * size from the screen width and the sideBySide flag. setUrls supplies the per-card source
 * strings, buildLayout creates and positions both cards through createCard, and attachTo centres
 * the whole view inside a host RelativeLayout. setUrls must be called before buildLayout. The
 * container and card getters return null until buildLayout has run, because createCard is what
 * stores each AppCardView in its field.
 */
package com.qq.e.comm.plugin.rewardvideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qb.ad.sdk.R;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.plugin.image.ImageLoader;
import com.qq.e.comm.plugin.util.AppUtil;
import com.qq.e.comm.plugin.util.BitmapUtil;
import com.qq.e.comm.plugin.util.DisplayUtil;
import com.qq.e.comm.plugin.widget.RoundCornerImageView;

public class RewardVideoLayout extends RelativeLayout {

    /**
     * Source strings for the two cards: index 0 feeds the first card and index 1 the second, so
     * the array needs at least two entries before buildLayout.
     */
    private String[] urls;
    private final Context context;
    /**
     * Chooses between two cards in one row (true) and two cards stacked vertically (false); it
     * affects both the item size and the layout rules.
     */
    private boolean sideBySide;
    /**
     * Pixel width shared by each cover image and its card, fixed once in the constructor.
     */
    private int itemWidth;
    /**
     * Pixel height of each cover image, always 9/16 of itemWidth with integer truncation.
     */
    private int itemHeight;
    private RelativeLayout firstContainer;
    private RelativeLayout secondContainer;
    private AppCardView firstCard;
    private AppCardView secondCard;

    /**
     * Item size is computed here, before any view exists, so a later change in screen width does
     * not resize cards that are already built.
     */
    public RewardVideoLayout(Context context, boolean sideBySide) {
        super(context);
        this.context = context;
        this.sideBySide = sideBySide;
        int width = DisplayUtil.getScreenWidth(context);
        if (sideBySide) {
            // In the row layout the two 40dp outer margins set in buildLayout use 80 of the 100dp
            // subtracted here, which leaves a 20dp gap between the cards. For example, if the
            // screen is 1080px and dp2px(100) returns 300, each item is (1080 - 300) / 2 = 390px
            // wide.
            itemWidth = (width - DisplayUtil.dp2px(context, 100)) / 2;
        } else {
            itemWidth = width - DisplayUtil.dp2px(context, 120);
        }
        // With a width of 390, the height is 390 * 9 / 16 = 3510 / 16 = 219 after integer
        // division. With a width of 720, it is 405.
        itemHeight = (itemWidth * 9) / 16;
    }

    /**
     * Creates views on every call and never removes earlier ones, so it is meant to run once. Both
     * createCard calls read urls[0] and urls[1], so setUrls must come first; otherwise the array
     * access throws.
     */
    public void buildLayout() {
        TextView descLabel = new TextView(context);
        descLabel.setText("观看一个视频以获得奖励");
        descLabel.setTextSize(20);
        descLabel.setTextColor(Color.WHITE);
        // The heading needs an id because both layout branches place the first card BELOW it. The
        // same id is used in both rule calls further down.
        descLabel.setId(R.style.Animation_AppCompat_Tooltip);
        LayoutParams descParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        descParams.addRule(ALIGN_PARENT_TOP, TRUE);
        descParams.addRule(CENTER_HORIZONTAL, TRUE);
        addView(descLabel, descParams);

        // createCard(0) already gives this container's inner image frame the same id.
        // RelativeLayout resolves rules only among its direct children, so here the id refers to
        // firstContainer, and inside the container it refers to the image frame.
        firstContainer = createCard(0);
        firstContainer.setId(R.style.Animation_Design_BottomSheetDialog);
        LayoutParams firstContainerParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        secondContainer = createCard(1);
        LayoutParams secondContainerParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        if (sideBySide) {
            // Row mode: both cards sit at the same 30dp offset under the heading and are pinned to
            // opposite edges by the 40dp side margins.
            firstContainerParams.addRule(ALIGN_PARENT_LEFT, TRUE);
            firstContainerParams.addRule(BELOW, R.style.Animation_AppCompat_Tooltip);
            firstContainerParams.leftMargin = DisplayUtil.dp2px(context, 40);
            firstContainerParams.topMargin = DisplayUtil.dp2px(context, 30);

            secondContainerParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
            secondContainerParams.addRule(BELOW, R.style.Animation_AppCompat_Tooltip);
            secondContainerParams.rightMargin = DisplayUtil.dp2px(context, 40);
            secondContainerParams.topMargin = DisplayUtil.dp2px(context, 30);
        } else {
            // Stacked mode sets no horizontal rule, so both containers line up at the left edge of
            // this layout. This view wraps its content, so it is only as wide as one item.
            firstContainerParams.addRule(BELOW, R.style.Animation_AppCompat_Tooltip);
            firstContainerParams.topMargin = DisplayUtil.dp2px(context, 30);

            // Chains the second card under the first through the id set on firstContainer. This is
            // why that setId call must happen before this view lays out.
            secondContainerParams.addRule(BELOW, R.style.Animation_Design_BottomSheetDialog);
            secondContainerParams.topMargin = DisplayUtil.dp2px(context, 30);
        }

        addView(firstContainer, firstContainerParams);
        addView(secondContainer, secondContainerParams);
    }

    /**
     * Returns a container holding an itemWidth x itemHeight image frame with a 70dp-high card
     * below it. It also stores the card in firstCard or secondCard, depending on position. Any
     * position other than 0 is treated as the second card. Both cards are filled from an AdInfo
     * built from urls[position].
     */
    public RelativeLayout createCard(int position) {
        AdInfo info = new AdInfo(urls[position]);

        RelativeLayout container = new RelativeLayout(context);

        FrameLayout imageContainer = new FrameLayout(context);
        RoundCornerImageView videoImageView = new RoundCornerImageView(context);
        // Only the top corners of the cover image are rounded
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            radii[i] = DisplayUtil.dp2px(context, 15);
        }

        // The cover is loaded into the view before the radii are set. Both steps finish before the
        // view is attached, so it is drawn with the rounded corners.
        ImageLoader.getInstance().load(info.getCoverUrl(), videoImageView);
        videoImageView.setRadii(radii);
        imageContainer.addView(videoImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView playView = new ImageView(context);
        // Decodes an embedded base64 image into the centre overlay, which is 60dp square and sits
        // on top of the cover because it is added after it.
        playView.setImageBitmap(BitmapUtil.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAYAAABw4pVUAAAABGdBTUEAALGPC/xhBQAAD2tJREFUeAHtnQl8TVcex5snlhBCdCol1JbQEtvYg1I6iL0kllJjaURmoqpqMMUHn8+gTKqNpPaxdIwIJTWhOvalVOy7kNYSPvjYYkuoZb7/J5cn3ou3v/uSez+fl3Nz7rn/8z+/3/2fc885/3Oux2sqPZ48eVIB1YIfP35c/eHDh4E6na6ih4eHb0ZGxrkHDx6k88vklyE/jvtSDC8vr4IFChTwyvoVIvQhrhyyriPnV09PzxTkHCHpDmT9Jveo7fBQi0KA9jq6vP/o0aOmnAcT5rt06dKBc+fO/cqRtnXr1vOLFy++8vvvv1ukcv78+V/r06fPG82aNStbsWJF/3LlylX08/OrlS9fvkeQsoNwGwL/x/lViwQ7KLFLCQF4L8rVBpDDCOtfvnz5l5SUlGOrVq06GBMTc9FBZdaLjYqKKt25c+eagYGB75QqVaoBkcmQF0/4I+RkODLvnGS7hBCICMQColCs7Y0bN07s3r17y4gRI34+evRoZk7KOupatWrVCk2ZMqVRgwYNmpcoUaIq+azFcmIgJsVReZqS61RCIKIm1jCMsP7+/ftXTp48eQPWcNOUcq6Ix2qKjxw5smXt2rW7QMhurCaa8KCzdHEKIUIEDfMYrCIQa1gZHh6+7sSJE/qG2FkFtTSfqlWrFpw9e3br+vXrd8FaUnghmOgMYhxKCESU4O1mNGS027Rp08K+fftupp14aCk4rkxP++K5cOHC5i1atOgLKUm8pf0DYm44SiedIwRDhI5fL4jYfvr06eIUJqJNmzbr3Y0MwUZ0Ft2lDFIWKZOUTcroCOzsbiEo+gZV08zbt2/78KY0a+zYsamOUNxVMidMmFCJN7RBRYsWTacqi8BarthTF7sSAhnv8gTFHj58eF2dOnWW2FNRtcnat29fr6CgoNZUY3+BlC320s8uZgcRnljF2Pv378fNnTt3Wm4nQ8CXMkpZpcyUfZBgYA9SbLYQFCmMQnOuX7/uQ6MdvXbt2nR7KOYuMtq2betDoz/M19dXqrCPsZZ7tuhuEyGQ4QsZ/05LS7tevnz5aFsUcfd7z5w5M8zf398XUj6ElOvWlsfqKkssg/Yi6fjx46fyOhkCvmAgWAgmYOPnVELIsAy/1Js3b2bQsC20NvPcdp9gceDAgS1gs59fUWvKZ3GVRUYl5SnYu3fvxoYNG66wJtPcfs/FixfH/4GDN7AQqq9rlpTXIkIgowhkJB47duxIzZo1F1uSUV5Le/DgwY/e4YCUzpBy19zym00IZBSgAV9K45VeuXLlGeZmkJfT0bOPom3xpqHvBSkPzMHC7EadMam/M2H0SCPDHFifpgGrmKtXr+YHu8/MvcssQrCO1kyVdmHmTbMMc5HNStezZ89osOspGJpz6ysJQZA/7cb02NjYKYzY3jFHqJbmOQKC2YwZMyYLhoLl8yvGz3JsQxDgiaA1u3bt+rlp06arjYvQYs1BYNu2bR14K22c9eZlcgriVRbSPz09/bFGhjmQ55xGMATLJ6Tql1NKk4RgHX5Yx2cTJ06My0mAds18BMAyFkyHC7am7jJZZXHjXJwO7mj9DVPQWRdP/6QPThXeVF0DjUkwaiEw2Iw3gzqdOnVaauwmLc56BARTwVYwNibFKCFYxxdr1qxZQCfQMq80YzlocS8gIJgKtoLxCxey/nmpyoK55vfu3ZtSvHjxSEu9BI1loMW9jIB4UzIwG1e4cOG/0YPfbJjiJQuBuWG8OydoZBjCZN9zwVYwFqyzS37BQrCOhlhH3Jtvvjno1q1bj7Mn1v63HwJYhwfDKrNxBo/ESnYpkl+wEJiL3L59+zKNDAUex4U8+E/oLC4TzA1zeUYI1uHLheDRo0dvN0ygnTsOgSysg7Ow12f0jBD+63TlypXdTDy5zPPbWNFTU1OH4lY0oFWrVlbNwBmTqZY4wVowF+wVnZ4RQgPTc/369ZuUC2oI5W2kbNmybapUqRL6ww8/zF23bt37atDLnjoI5oK9IlPfqGMyAfgXfY833p/V9HYlhNy9e/dHRVkJeV08Eh0d/Q2e8+cM4931XMqIl+eCggULfkDjfkqxkBYXLlzYoyYyTAFM/6j6+PHj4w4dOtRP1nWYSucu8YI52CejbwvRWU8Ikc2opw+5SyF4kjxZLtCdaYFZS5YskdVPbn3wcB2Cg3elEOKlng8X+0azZs1y2qIUe6GHmZfq1q3b+PPnz49hNlPWKLrlwTqUQ3DQULjw4E+dO3fuzKD9iFJbaYy1IaZ0xAEjEwfoRR07dky8du3aI1Pp1BpPO/KNt7f3EKmygnnC9qtVUXP1wrOjUL169cLx9Jgxffr0t829Ty3p4OAAujTW8WRVwTf3gloUs1WPIkWKVIiMjPzq1KlTQ1hk422rPGfdDyFpcFFVCAlgvV+aszJ2Vj5vvfVWSFJS0jyGuls5K09b8hEOcBcK0GHqlel05Yp3+uyAMCvnQw9/OMvSvmTZddns19X0/+rVq8/TsFfyYPbqJFtQ9FKTcoouljTqyj2mQp6+hzyFy3v06PEfta4ApnO+RMeo41lThchN8Tx9nrja9khOTp713Xff1VNj2diz5ayODolLdk9wFSD0XfzCwsIm0oh+0atXL1X1XYQLHVWWqkZ3nUUU68+bzJs3b86OHTu6FCtWTBlCclb2RvMRLvIsIYIILzRe9F0G4XgQM23aNNnjxKWHnpDMzExVb3HhDIToIVcaMmTIV+xEFCUvEq46hAtp1G1aNeoq5R2QrwdrOdpNmjTJZZYiXOiYZHf7IWx7kcNWUQcYdjltL3mWyhEuPHnryPOEMGN3E7ec2e3atdtoKYj2TC9cCCGyq1tePZ6cPXt2bf/+/efjAeLytS/CRZ61EKYcUufPnx8zfPjwE2p5GvUWIsPWalHIGXowmJoh8yZsiZGoNv8z4UKHB52qB93sSRKDjNsHDBjwcXBw8Eq1kSHlFC4YEPX0rlWrViF2IMi1QygM2l1KTEyM7d27tzgTqPIQDoQLHaOgvzICmiutREZ42eRgqfTG1UyGPCHdu3f3R9/fZAznNHt05DpC8N86zG52g3nyFqh1uN3QVGvUqFGO/095MlSQUrp06TKGF935nD5F+ubNm+eEhISsd6dyCAfChVjIrgoVKgS5k/KmdJU+BZ27Ae5GhpQni4NdQkiyDK5Jo2KqoGqPx930t7i4uE8DAgK+loX6atc3u36CvXBAfLIOL8BMfLP200FyOyuhT5G5Z8+eOewp8tehQ4cez15Qd/lfsBcOhAv9xAyvW1vY1LGmuxRA9KRPsYMdsgc2btx4hTs6xhliLdgLBxLnmXVhK24zYYaJ1HpOn+IyHhpxTL/+olYdLdUL7MUY5sp9egvBVPbheaKbOnVqFUuFOSs9Ji1eI/HsFzIoN5EhmAv2cLD3GSH6E50uni8DvOcsgM3Jh0n/19gf5AirjHaOGzcuknf1f7nqkxbm6GtNGsEcjxj5bon+0C/YkTOeQH8A2MBXaD7CtfTh08vaX0ciwLaynizZW4SFtMRC9N6j+ipLMpUIfsdZnaRKnyVHAuMq2YI11nFcIUPPg6EyWEl7qojhrFIye0s6w/u1c8sQYHjnnz4+PtMg5L/Knc8sJCsiCe/x/Ezc1FYSaKFjEBCMBWukJxnm8KwNUSKxkq4wF8G3mEYqcVpofwToO01mv/iZWMcKQ+nZLUSuraIbX5x9AqsbJtTO7YeAYIu3ZHHBOrvUlyxEEmAlPbCScKzk8+w3aP/bjgDuRlNpp2djHUuzSzNmIZImHiu5t3HjxpDsN2j/24aAYCrYCsbGJBklBOaeMLYynLnn3vJ9DGM3anGWIyBYNmnS5EPBVjA2JsFolaUkZDR1HIvaA/lcaZ7+NoiCh60hn5EdVqZMmRS8S8abkmXUQpTEdFqi2Tvrbb5BW1eJ00LrEBAMBUvBNCcJORKCWd3GvAYwAf/pwIEDS+UkSLtmGgHBTjAULAVT0ykZMcnponKNt65w/Jh6s7fI59o4l4KKeaGMVzEgOo3X3EWQMedVd5lFiAjBeWABA2EP2Cpp1quEatefI3Dy5MmISpUqYRye/Z7Hmj7LscoyvI2GaCgjwUFbtmxpbxivnZtGAO+XdmBWHexe2uzS1F1mE4K53YTlbkyZdmFB/numBGrxTxEQjOg2fCCYgd0Nc3Exu8pSBNKeBFB9JbK8OBFylivxWvgcAdkyKjQ0NAoyOkLGqedXXn1mtoUooiQDMgrhY/D94uPjGyrxWvgUgeXLlzfhjWosGMn3DC0iQyRYbCEK8FhKEJay7Keffprv6pVHik6uDtkT8k9s5fEJfY26kGHV/jFWEyKFz6q+4vGNWtOoUaOVrgbElfnv3LmzS926dUOwjO7WWIaiu8VVlnKjhFnVV3sUaYGXeX/5GLzh9bxwLmWWsgsGkNHeFjIEL5sIEQEocFHalMDAQF/eub/MSz16KauUWcouGAgWgokth01VlmHGVF8erG8IZ0DyU7Z7imMvxB2G13PbOY13MNsJRtLH+Io2Q+Y2jI7eWlpuuxGiZAwxNWns5zGyeZid3RbR0N1SruWGsHXr1sVw7P6IEfAgrELGpuy6eajdCRHQIaUo1jICYsLY3H9xhw4dfmSTArs8Qa4iVb5mgAtrG+Yz+kDEMqziS8jIcaDQGl0dQoiiCMS8DSlTIUOeqthRo0a5bJcERSdrQnbRDhg8eHAkpNyCjM8hwmGe9g4lRCk8xIRCzCjm6S+tWLEiISIiwi02bZ45c2aNrl27hjL/7QcRkyAiQSmTo0KnECLKQ0oBgg8g5hMW2GSwKjaep26v2qoyrMDj22+//SMf7+qO35QXRHyN3t9DhlkfF5ay2nI4jRBFSYiRV+12EDOEdqYMQ/qbly5dumHChAlnlDSuCFkgWp7VyC0ZKm9O+3ABIr5BjySIcOqXhpxOiCHYkFMZUkL5hbFXVAYdrG30eA/zAcYURy/CKVmyZL4xY8YEMsIQxF6MTQsVKuQFEdJYJ0CCy9o6lxKikAMxokdDiGlLP6YpoJTHd+koG4od5CMBpzds2JCWkJBwXUlvTcjoq2/Lli39WQJemY5cDXzOqpHfWfoR28hvLTJ3QYTL3wRVQUh2gCFIvPoaA1gwVVsNAKsEWIVpb87hDH6ejWNuY1GZ7OKZQUD0vQyRQf3vxZNeWPadkice/6eiODOXJb4sMjOQl0pVJBvfS6d1JzLNnqcQ+c44VEmIsYIDaFHiK/OT1aqv8ysCwNLf8c66JsM4twH7jvy4Lr+r/FLlxzW36KD+Hw8Kw/hRAnHrAAAAAElFTkSuQmCC"));
        FrameLayout.LayoutParams playViewParams = new FrameLayout.LayoutParams(DisplayUtil.dp2px(getContext(), 60), DisplayUtil.dp2px(getContext(), 60));
        playViewParams.gravity = Gravity.CENTER;
        imageContainer.addView(playView, playViewParams);

        ImageView logoView = new ImageView(context);
        // A second overlay, 46 x 21dp, is pinned to the bottom-end corner of the cover. It is
        // added last so it draws above both earlier children.
        logoView.setImageBitmap(BitmapUtil.decodeBase64(ImageAssets.CORNER_MARK));
        FrameLayout.LayoutParams logoViewParams = new FrameLayout.LayoutParams(DisplayUtil.dp2px(getContext(), 46), DisplayUtil.dp2px(getContext(), 21));
        logoViewParams.gravity = Gravity.END | Gravity.BOTTOM;
        imageContainer.addView(logoView, logoViewParams);

        // Fixing the frame at itemWidth x itemHeight sets the container width to itemWidth, since
        // the card below uses the same width.
        container.addView(imageContainer, new LayoutParams(itemWidth, itemHeight));

        AppCardView card = new AppCardView(context);
        // Only the bottom corners of the card background are rounded
        float[] bottomCornerRadii = new float[8];
        // Indices 4 to 7 are the bottom-right and bottom-left pairs. The top corners stay square,
        // so the card meets the cover image flush.
        for (int i = 4; i < 8; i++) {
            bottomCornerRadii[i] = DisplayUtil.dp2px(context, 15);
        }
        // Passing null for the inset and inner radii gives a filled rounded rectangle with no
        // hole.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(bottomCornerRadii, null, null));
        shapeDrawable.getPaint().setColor(Color.WHITE);
        card.setBackgroundDrawable(shapeDrawable);
        ImageLoader.getInstance().load(info.getIconUrl(), card.getIconView());
        // The logo comes from the "rewardVideoADLogo" setting when it is present and non-empty.
        // The embedded image is used both when that setting is empty and when the settings object
        // is null.
        SM sm = GDTADManager.getInstance().getSM();
        if (sm != null) {
            String logo = sm.getString("rewardVideoADLogo");
            if (TextUtils.isEmpty(logo)) {
                card.getLogoView().setImageBitmap(BitmapUtil.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAcCAYAAADRJblSAAAAAXNSR0IArs4c6QAABOdJREFUWAnt\nV11oXFUQnnPvpkbbJLSxtP6hFir4UDEB8cEGisVExIIo9kUJFLvZNHF3sz4Uf/pQ8KUIZn/yuwkx\nVuiTP4j6YB/UYlsQRCMWQaw/DxGKgtiUmOzN3XvGb25zN7e7d7PZDT55D+yeOTPfzDlnzpyZc4nC\n9v/2gCrffno036kc/axW1BOhphdEXiR7xmA6y6bxburF2LflOrXGIyPT92pNO5LJ6De1sEHy0dHT\n7cwrrfF49Lcg+WZ4EU85n883LVv6pHb0y0xkEP6Y2FiVd2iiDnL08Uxu4tTNNxknY7GY7enW6otc\nPE2KOjDHndBbqIUfzuW7FXOeDH4+FT920dbLJ6DTh9/WWrr1yl0HyOaXLP0ZM3X5DegIO+64WOIa\nmulVYLugc7DcCTMzMy3XFouy2LKmF2F725LFb6ez+Z/KhKRuMYaHotE/PL4ifQIOa7ljV/vXHu+/\n6l0HyMl7m1dK4ewpa2yh8WR/32WZODs5eZ9eoQGQSWbG4VCX6GD8Gn6lVigYW5n0cTCWFSmrJGCM\niK4ipA4grvC7sZkFPQuO64Dh7MRhby2/X/lrGWPCnG4kgr5+ID511drcnjpy5KqPVRep5M6zo8XT\nhrt5pZ5OxWMfBllJj+Sfwmo+ECdArpVpPOTPCWNjs7utYuGKUkYqlYhlgmysx8uMTj6mHfoE3voO\n5/B+CavVIfAeJsUV0WXy3dlE4ok1Z5eUNkZESPNhQL27nq22eTEnsnRuMgtySHQkWaKvOylCJ7Bp\nhxPY6A+qpbnHf6qY8zYodCIfvBGouAlmBImu29OXsPfoar1gHMt1AEKAeoB7pRq2Hn5menoXL+lP\nccEctWgfzIxMldSZ9V5ciwh4z5SYfqJZXfDnEL+oFh2RUifZXhKed+fXU0r2919Oj011GEVl4maj\nOPgbN7kjpg1XiJJ2gR9E/hglWNRUcdVdmNbOeyW8jzAK5uMYnvWxNky6SVCbyO2SpjbZVtjeKSaU\nQX/Wa2pHW/OFhYXl++vVE3xbW/N8I3qiE3HYPoNi504s2V5OeD1jwOx1LGdu9YzmgO308IrVTikh\nSFalkubJavW9vb3/APNjevytPapoP1kLL3KE4BfxeOzSRrDVMIgAdR6lyXUAW+oYgC9VAwt/tRy6\nEHkd3ojVbgSYrOqOAM8O2yv7cCUl0dZsWrnr3ZwDVJM5xnbxKGYzkICGUOq+rFYJVstgcnVlWp7G\n/lWyprtkbJrb6o4Avx3XBpmPJBLRr8r5Ms5MzN7DtvVLkKxenjE0EP0e9f9jUXTrO+p8JpsfllD3\njAmNUpT2vQFQA+mU/w3gYhV1I5XMDww897en22gveQnrwiFX/vDGKku+jc6CHCCbzuQm93kmZIwQ\nTJFFKcn2wpc778mlV4rOy/eAnzc+fmZ7wb62HwvO+/kN05qScLq8USqbza2VzMY4kVxu6gAS1x7U\ngF+xs0twwCGYuv4wwhPUcPDeWbOt5eSDPoYsZ0mchXeF+mgN3jiFur9fEVvBFhRyl5tug8V1cCNa\ncbvJxqOJRN85nB5nxqcfYNsZxARdpjaxH3emOe9zeKjK53AqHv0cX4r9t+/efq6O+SugeF3M4yHw\nzhYz8vrg4NGfKwBg4EPs1iWL3kS2qfiwCsKHvNADoQdCD4QeCD0QeiD0QOiB0AOVHvgXUBQFfykj\nqM8AAAAASUVORK5CYII=\n"));
            } else {
                ImageLoader.getInstance().load(logo, card.getLogoView());
            }
        } else {
            card.getLogoView().setImageBitmap(BitmapUtil.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAcCAYAAADRJblSAAAAAXNSR0IArs4c6QAABOdJREFUWAnt\nV11oXFUQnnPvpkbbJLSxtP6hFir4UDEB8cEGisVExIIo9kUJFLvZNHF3sz4Uf/pQ8KUIZn/yuwkx\nVuiTP4j6YB/UYlsQRCMWQaw/DxGKgtiUmOzN3XvGb25zN7e7d7PZDT55D+yeOTPfzDlnzpyZc4nC\n9v/2gCrffno036kc/axW1BOhphdEXiR7xmA6y6bxburF2LflOrXGIyPT92pNO5LJ6De1sEHy0dHT\n7cwrrfF49Lcg+WZ4EU85n883LVv6pHb0y0xkEP6Y2FiVd2iiDnL08Uxu4tTNNxknY7GY7enW6otc\nPE2KOjDHndBbqIUfzuW7FXOeDH4+FT920dbLJ6DTh9/WWrr1yl0HyOaXLP0ZM3X5DegIO+64WOIa\nmulVYLugc7DcCTMzMy3XFouy2LKmF2F725LFb6ez+Z/KhKRuMYaHotE/PL4ifQIOa7ljV/vXHu+/\n6l0HyMl7m1dK4ewpa2yh8WR/32WZODs5eZ9eoQGQSWbG4VCX6GD8Gn6lVigYW5n0cTCWFSmrJGCM\niK4ipA4grvC7sZkFPQuO64Dh7MRhby2/X/lrGWPCnG4kgr5+ID511drcnjpy5KqPVRep5M6zo8XT\nhrt5pZ5OxWMfBllJj+Sfwmo+ECdArpVpPOTPCWNjs7utYuGKUkYqlYhlgmysx8uMTj6mHfoE3voO\n5/B+CavVIfAeJsUV0WXy3dlE4ok1Z5eUNkZESPNhQL27nq22eTEnsnRuMgtySHQkWaKvOylCJ7Bp\nhxPY6A+qpbnHf6qY8zYodCIfvBGouAlmBImu29OXsPfoar1gHMt1AEKAeoB7pRq2Hn5menoXL+lP\nccEctWgfzIxMldSZ9V5ciwh4z5SYfqJZXfDnEL+oFh2RUifZXhKed+fXU0r2919Oj011GEVl4maj\nOPgbN7kjpg1XiJJ2gR9E/hglWNRUcdVdmNbOeyW8jzAK5uMYnvWxNky6SVCbyO2SpjbZVtjeKSaU\nQX/Wa2pHW/OFhYXl++vVE3xbW/N8I3qiE3HYPoNi504s2V5OeD1jwOx1LGdu9YzmgO308IrVTikh\nSFalkubJavW9vb3/APNjevytPapoP1kLL3KE4BfxeOzSRrDVMIgAdR6lyXUAW+oYgC9VAwt/tRy6\nEHkd3ojVbgSYrOqOAM8O2yv7cCUl0dZsWrnr3ZwDVJM5xnbxKGYzkICGUOq+rFYJVstgcnVlWp7G\n/lWyprtkbJrb6o4Avx3XBpmPJBLRr8r5Ms5MzN7DtvVLkKxenjE0EP0e9f9jUXTrO+p8JpsfllD3\njAmNUpT2vQFQA+mU/w3gYhV1I5XMDww897en22gveQnrwiFX/vDGKku+jc6CHCCbzuQm93kmZIwQ\nTJFFKcn2wpc778mlV4rOy/eAnzc+fmZ7wb62HwvO+/kN05qScLq8USqbza2VzMY4kVxu6gAS1x7U\ngF+xs0twwCGYuv4wwhPUcPDeWbOt5eSDPoYsZ0mchXeF+mgN3jiFur9fEVvBFhRyl5tug8V1cCNa\ncbvJxqOJRN85nB5nxqcfYNsZxARdpjaxH3emOe9zeKjK53AqHv0cX4r9t+/efq6O+SugeF3M4yHw\nzhYz8vrg4NGfKwBg4EPs1iWL3kS2qfiwCsKHvNADoQdCD4QeCD0QeiD0QOiB0AOVHvgXUBQFfykj\nqM8AAAAASUVORK5CYII=\n"));
        }

        card.getTitleView().setText(info.getTitle());
        card.getDescView().setText(info.getDescription());
        // The button label depends on the package name: "下载" (download) when needsDownload is
        // true, "打开" (open) otherwise.
        if (AppUtil.needsDownload(info.getPackageName())) {
            card.getActionButton().setText("下载");
        } else {
            card.getActionButton().setText("打开");
        }

        // This runs after both logo branches, so the logo view ends up hidden whichever source
        // filled it. GONE also drops it from measurement.
        card.getLogoView().setVisibility(View.GONE);

        // The card is placed below the image container, which gets an id per position
        LayoutParams cardParams = new LayoutParams(itemWidth, DisplayUtil.dp2px(context, 70));
        // Each position gets its own id for its image frame, so the card's BELOW rule points to
        // the frame in its own container. The id for position 0 matches the one buildLayout sets
        // on firstContainer, which is harmless because the two live in different parents.
        if (position == 0) {
            imageContainer.setId(R.style.Animation_Design_BottomSheetDialog);
            firstCard = card;
            cardParams.addRule(BELOW, R.style.Animation_Design_BottomSheetDialog);
        } else {
            imageContainer.setId(R.style.Animation_MaterialComponents_BottomSheetDialog);
            secondCard = card;
            cardParams.addRule(BELOW, R.style.Animation_MaterialComponents_BottomSheetDialog);
        }
        container.addView(card, cardParams);

        return container;
    }

    /**
     * Returns null until buildLayout has run.
     */
    public RelativeLayout getFirstContainer() {
        return firstContainer;
    }

    public RelativeLayout getSecondContainer() {
        return secondContainer;
    }

    /**
     * Set as a side effect of createCard(0). It is replaced if createCard is called again for that
     * position.
     */
    public AppCardView getFirstCard() {
        return firstCard;
    }

    public AppCardView getSecondCard() {
        return secondCard;
    }

    /**
     * The array is stored as given. Cards already built do not change; only later createCard or
     * buildLayout calls read the new entries.
     */
    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    /**
     * Adds this view only while it has no parent. Repeated calls, or calls made while it is
     * already inside another layout, do nothing, so it is never moved between parents.
     */
    public void attachTo(RelativeLayout layout) {
        if (getParent() == null) {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Both centring rules put the wrap-content view in the middle of the host, whatever
            // size the host has.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(this, layoutParams);
        }
    }
}
