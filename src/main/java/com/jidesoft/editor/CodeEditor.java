package com.jidesoft.editor;

import com.jidesoft.editor.caret.CaretModel;
import com.jidesoft.editor.caret.CaretPosition;
import com.jidesoft.editor.folding.FoldingModel;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

/**
 * A component that edits plain text line by line, with folding. The editor holds the focus and the
 * key bindings; its painter shows the lines, with a scroll bar beside and below it.
 */
public class CodeEditor extends JComponent {
    private PlainDocument _document = new PlainDocument();
    private CaretModel _caretModel = new CaretModel(this);
    private FoldingModel _foldingModel = new FoldingModel(_document);
    CodeEditorPainter _painter = new CodeEditorPainter(this);
    CodeEditorLineCache j = new CodeEditorLineCache(this);
    JScrollBar _verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
    JScrollBar _horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
    int _firstLine;
    int _horizontalOffset;
    /**
     * The widest line's width, measured on each edit rather than each time the bars are set.
     */
    private int _textWidth;
    /**
     * The other end of the selection; the caret's own offset when nothing is selected.
     */
    private int _mark;

    public CodeEditor() {
        setLayout(new BorderLayout());
        add(_painter, BorderLayout.CENTER);
        add(_verticalScrollBar, BorderLayout.EAST);
        add(_horizontalScrollBar, BorderLayout.SOUTH);
        // Using a bar leaves the focus in the editor.
        _verticalScrollBar.setFocusable(false);
        _horizontalScrollBar.setFocusable(false);
        j_ scrollListener = new j_(this);
        _verticalScrollBar.addAdjustmentListener(scrollListener);
        _horizontalScrollBar.addAdjustmentListener(scrollListener);
        _foldingModel.addFoldingSpanListener(new CodeEditorFoldingListener(this));

        _document.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void removeUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void changedUpdate(DocumentEvent e) {
                j.reset();
                FontMetrics metrics = _painter.getFontMetrics(_painter.getFont());
                _textWidth = 0;
                for (int line = 0; line < getLineCount(); line++) {
                    _textWidth = Math.max(_textWidth, metrics.stringWidth(getLineText(line)));
                }
                updateScrollBars();
                _painter.repaint();
            }
        });
        _painter.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                updateScrollBars();
            }
        });
        _painter.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
            }
        });

        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Shortcuts such as Ctrl+Space send a typed character too.
                if (!e.isControlDown() && !e.isAltDown() && !e.isMetaDown() && !Character.isISOControl(e.getKeyChar())) {
                    insertChar(String.valueOf(e.getKeyChar()));
                }
            }
        });
        // Bound in the maps, not handled in the key listener, so that other actions can chain in
        // front of them.
        int[] keyCodes = {KeyEvent.VK_ENTER, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT,
                KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_HOME, KeyEvent.VK_END};
        for (int i = 0; i < keyCodes.length; i++) {
            final int keyCode = keyCodes[i];
            KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, 0);
            getInputMap(WHEN_FOCUSED).put(keyStroke, keyStroke);
            getActionMap().put(keyStroke, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    keyPressed(keyCode);
                }
            });
        }
    }

    private void keyPressed(int keyCode) {
        int offset = getCaretOffset();
        CaretPosition position = _caretModel.getModelPosition();
        switch (keyCode) {
            case KeyEvent.VK_ENTER:
                insertChar("\n");
                return;
            case KeyEvent.VK_BACK_SPACE:
                if (_mark == offset && offset > 0) {
                    _mark = offset - 1;
                }
                insertChar("");
                return;
            case KeyEvent.VK_LEFT:
                offset = Math.max(0, offset - 1);
                break;
            case KeyEvent.VK_RIGHT:
                offset = Math.min(_document.getLength(), offset + 1);
                break;
            case KeyEvent.VK_HOME:
                offset -= position.column;
                break;
            case KeyEvent.VK_END:
                offset += getLineText(position.line).length() - position.column;
                break;
            default:
                // Up and Down go by view lines, so they skip the lines of collapsed spans.
                int viewLine = _caretModel.getViewPosition().line + (keyCode == KeyEvent.VK_UP ? -1 : 1);
                if (viewLine < 0 || viewLine >= j.getModelLines().length) {
                    return;
                }
                int line = viewToModelLine(viewLine);
                offset = modelPositionToOffset(new CaretPosition(line, Math.min(position.column, getLineText(line).length())));
        }
        select(offset, offset);
    }

    public Document getDocument() {
        return _document;
    }

    public CaretModel getCaretModel() {
        return _caretModel;
    }

    public FoldingModel getFoldingModel() {
        return _foldingModel;
    }

    public CodeEditorPainter getPainter() {
        return _painter;
    }

    int getLineCount() {
        return _document.getDefaultRootElement().getElementCount();
    }

    /**
     * @return the text of the line, without its line break.
     */
    public String getLineText(int line) {
        Element element = _document.getDefaultRootElement().getElement(line);
        try {
            return _document.getText(element.getStartOffset(), element.getEndOffset() - element.getStartOffset() - 1);
        }
        catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    public int modelPositionToOffset(CaretPosition position) {
        return _document.getDefaultRootElement().getElement(position.line).getStartOffset() + position.column;
    }

    private int getCaretOffset() {
        return modelPositionToOffset(_caretModel.getModelPosition());
    }

    /**
     * Selects the text from start to end, with the caret at end.
     */
    public void select(int start, int end) {
        Element root = _document.getDefaultRootElement();
        int line = root.getElementIndex(end);
        _caretModel.setModelPosition(new CaretPosition(line, end - root.getElement(line).getStartOffset()));
        _mark = start;
        _painter.repaint();
    }

    /**
     * Replaces the selection with the text and puts the caret after it.
     */
    public void insertChar(String text) {
        int caret = getCaretOffset();
        int start = Math.min(_mark, caret);
        try {
            _document.remove(start, Math.abs(caret - _mark));
            _document.insertString(start, text, null);
        }
        catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        select(start + text.length(), start + text.length());
    }

    public int viewToModelLine(int viewLine) {
        int[] lines = j.getModelLines();
        // View lines past the text go on one to one, so that a range of rows may reach below it.
        return viewLine < lines.length ? lines[viewLine] : getLineCount() + viewLine - lines.length;
    }

    public int modelToViewLine(int modelLine) {
        int[] lines = j.getModelLines();
        if (modelLine >= getLineCount()) {
            return lines.length + modelLine - getLineCount();
        }
        // A hidden line shows as the first line of its span.
        int index = Arrays.binarySearch(lines, modelLine);
        return index >= 0 ? index : -index - 2;
    }

    /**
     * @return the top left of the caret in the painter.
     */
    public Point getCaretLocation() {
        CaretPosition position = _caretModel.getModelPosition();
        String before = getLineText(position.line).substring(0, position.column);
        return new Point(_horizontalOffset + _painter.getFontMetrics(_painter.getFont()).stringWidth(before),
                (_caretModel.getViewPosition().line - _firstLine) * _painter.getLineHeight());
    }

    public int getVisibleLines() {
        return _painter.getHeight() / _painter.getLineHeight();
    }

    public int getFirstLine() {
        return _firstLine;
    }

    public void setFirstLine(int firstLine) {
        if (firstLine != _firstLine) {
            _firstLine = firstLine;
            updateScrollBars();
            _painter.repaint();
        }
    }

    public void setHorizontalOffset(int horizontalOffset) {
        if (horizontalOffset != _horizontalOffset) {
            _horizontalOffset = horizontalOffset;
            updateScrollBars();
            _painter.repaint();
        }
    }

    public void updateScrollBars() {
        _verticalScrollBar.setValues(_firstLine, getVisibleLines(), 0, j.getModelLines().length);
        _horizontalScrollBar.setValues(-_horizontalOffset, _painter.getWidth(), 0, _textWidth);
    }

    /**
     * Listens to both scroll bars, and applies their values after the event.
     */
    static class j_ implements AdjustmentListener {
        final CodeEditor editor;

        j_(CodeEditor editor) {
            this.editor = editor;
        }

        public void adjustmentValueChanged(AdjustmentEvent evt) {
            SwingUtilities.invokeLater(new CodeEditorScrollRunnable(this, evt));
        }
    }
}
