/*
 * Immutable pair of a protocol's title and text: both fields are final and set once in the
 * constructor, and CcbProtocolSelector displays the title.
 */
package com.symetor.framework.ui.widget.ProtocolActivity;

/**
 * One protocol: its title and text.
 */
public class CcbProtocolEntity {

    public final String title;
    public final String content;

    public CcbProtocolEntity(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
