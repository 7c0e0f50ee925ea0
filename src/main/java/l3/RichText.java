/*
 * A plain mutable holder for four strings, each with a getter and setter pair. Nothing checks or
 * converts the values passed in.
 */
package l3;

/** A rich-text push in the support chat: title, text, picture and the page it opens. */
public class RichText {
    /**
     * All four fields start as null and stay null until their setter is called.
     */
    private String richTextTitle;
    private String richTextContent;
    private String richTextImage;
    private String richTextJumpUrl;

    public String getRichTextTitle() {
        return richTextTitle;
    }

    public void setRichTextTitle(String richTextTitle) {
        this.richTextTitle = richTextTitle;
    }

    public String getRichTextContent() {
        return richTextContent;
    }

    public void setRichTextContent(String richTextContent) {
        this.richTextContent = richTextContent;
    }

    public String getRichTextImage() {
        return richTextImage;
    }

    public void setRichTextImage(String richTextImage) {
        this.richTextImage = richTextImage;
    }

    public String getRichTextJumpUrl() {
        return richTextJumpUrl;
    }

    public void setRichTextJumpUrl(String richTextJumpUrl) {
        this.richTextJumpUrl = richTextJumpUrl;
    }
}
