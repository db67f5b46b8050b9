package com.jidesoft.editor.folding;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The folding spans of a document. A collapsed span hides the lines after its first one, up to the
 * line of its end.
 */
public class FoldingModel {
    private Document _document;
    private List<FoldingSpan> _spans = new ArrayList<FoldingSpan>();
    private EventListenerList _listeners = new EventListenerList();
    private boolean _adjusting;

    public FoldingModel(Document document) {
        _document = document;
    }

    public FoldingSpan addFoldingSpan(int startOffset, int endOffset) throws BadLocationException {
        FoldingSpan span = new FoldingSpan(_document.createPosition(startOffset), _document.createPosition(endOffset));
        _spans.add(span);
        return span;
    }

    public List<FoldingSpan> getFoldingSpans() {
        return _spans;
    }

    public void setExpanded(FoldingSpan span, boolean expanded) {
        span._expanded = expanded;
        fireFoldingSpanChanged();
    }

    /**
     * While adjusting, the events say so; clearing the flag sends the final event.
     */
    public void setAdjusting(boolean adjusting) {
        _adjusting = adjusting;
        if (!adjusting) {
            fireFoldingSpanChanged();
        }
    }

    public void addFoldingSpanListener(FoldingSpanListener listener) {
        _listeners.add(FoldingSpanListener.class, listener);
    }

    protected void fireFoldingSpanChanged() {
        FoldingSpanEvent evt = new FoldingSpanEvent(this, _adjusting);
        FoldingSpanListener[] listeners = _listeners.getListeners(FoldingSpanListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].foldingSpanChanged(evt);
        }
    }
}
