// Stand-in for libGDX's ImageButton: sized by its up image; isDisabled, setDisabled; ImageButtonStyle holds imageUp, imageDown, imageDisabled, imageChecked.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ImageButton extends Actor {
    private boolean disabled;

    /**
     * This adds no listener, so touches neither toggle the checked state nor respect isDisabled,
     * unlike libGDX's Button.
     */
    public ImageButton(ImageButtonStyle style) {
        setBounds(0, 0, style.imageUp.getMinWidth(), style.imageUp.getMinHeight());
    }

    public ImageButton(TextureRegionDrawable up, TextureRegionDrawable down, TextureRegionDrawable checked) {
        this(style(up, down, checked));
    }

    private static ImageButtonStyle style(TextureRegionDrawable up, TextureRegionDrawable down, TextureRegionDrawable checked) {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = up;
        style.imageDown = down;
        style.imageChecked = checked;
        return style;
    }

    public boolean isDisabled() { return disabled; }

    public void setDisabled(boolean disabled) { this.disabled = disabled; }

    public static class ImageButtonStyle {
        public TextureRegionDrawable imageUp, imageDown, imageDisabled, imageChecked;
    }
}
