package com.interdim.funk.xui.ui;

import javax.swing.ImageIcon;

/**
 * An icon read from a class-path resource or a file named by its <code>ImageSource</code>.
 */
public class XUIImageIcon extends ImageIcon {

    /** Creates an empty icon. */
    public XUIImageIcon() {
        super();
    }

    /**
     * Loads the image.
     *
     * @param source a class-path resource (e.g. <code>com/dorroto/sbr/treenode.png</code>) or a
     *        file path
     * @throws IllegalArgumentException when there is no such image
     */
    public void setImageSource(String source) {
        ImageIcon icon = UI.loadIcon(source);
        if (icon == null) {
            throw new IllegalArgumentException("No image " + source);
        }
        setImage(icon.getImage());
        setDescription(source);
    }
}
