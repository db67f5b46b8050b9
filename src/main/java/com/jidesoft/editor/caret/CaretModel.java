package com.jidesoft.editor.caret;

import com.jidesoft.editor.CodeEditor;

/**
 * The caret of a CodeEditor. The model position is in document lines; the view position counts
 * only the lines that folding leaves visible.
 */
public class CaretModel {
    private CodeEditor _editor;
    private CaretPosition _modelPosition = new CaretPosition(0, 0);
    private CaretPosition _viewPosition = new CaretPosition(0, 0);

    public CaretModel(CodeEditor editor) {
        _editor = editor;
    }

    public CaretPosition getModelPosition() {
        return _modelPosition;
    }

    public CaretPosition getViewPosition() {
        return _viewPosition;
    }

    public void setModelPosition(CaretPosition modelPosition) {
        _modelPosition = modelPosition;
        updateViewPosition();
    }

    public void updateViewPosition() {
        _viewPosition = new CaretPosition(_editor.modelToViewLine(_modelPosition.line), _modelPosition.column);
    }
}
