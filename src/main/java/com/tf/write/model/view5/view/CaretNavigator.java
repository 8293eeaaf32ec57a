package com.tf.write.model.view5.view;

import com.tf.drawing.DrawingObject;
import com.tf.write.model.Element;
import com.tf.write.model.ModelUtil;
import com.tf.write.model.PropertyScope;
import com.tf.write.model.PropertyValue;
import com.tf.write.model.view5.format.DrawingFormat;
import com.tf.write.model.view5.utils.ElementUtils;

import java.awt.Shape;

import javax.swing.SwingConstants;
import javax.swing.text.Position;

/**
 * Computes the next caret position when moving east or west through the
 * elements shown by a layout.
 */
public class CaretNavigator implements SwingConstants {
  
  /**
   * Equals the -1 that resolveOffset and the child views use for no position, and the offset
   * callers pass when there is no current caret.
   */
  private static final int NO_POSITION = -1;
  
  // Returns the offset if it is the end offset of the given element.
  private static int matchOffset(Element element, int offset) {
    // At the element's end the caret does not move; resolveOffset then refines that position.
    if (element.getEndOffset() == offset) {
      return offset;
    }
    return NO_POSITION;
  }
  
  // Same check as matchOffset(), used when moving west.
  private static int matchOffsetAlt(Element element, int offset) {
    if (element.getEndOffset() == offset){
      return offset;
    }
    return NO_POSITION;
  }

  // Moves over a break or paragraph mark that starts right after the offset.
  private static int forwardTarget(Element runContainer, int offset) {
    // Look for a break first.
    Element mark = ElementUtils.findElement(runContainer, offset + 1, ElementUtils.BREAK);
    
    // If not the break, but maybe it's a normal paragraph mark.
    if (mark == null) {
      // Breaks are checked before paragraph marks, so where both match offset + 1 the break
      // decides.
      mark = ElementUtils.findElement(runContainer, offset + 1, ElementUtils.PARAGRAPH_MARK);
      
      if (mark == null) {
        return NO_POSITION;
      }
    }
    
    // The element must start right after the offset.
    if (mark.getStartOffset() != offset + 1) {
      return NO_POSITION;
    }
    
    // Without the option set, stop just before the element's end.
    if (!ModelUtil.hasValue(mark.getAttributes(), PropertyScope.Option, PropertyValue.True)) {
      // With offset 10 and a mark covering 11..13, the caret stops at 12, on the mark's last
      // character, when the option is not set, and at 13, past the mark, when it is.
      return mark.getEndOffset() - 1;
    }
    
    // Otherwise stop at the element's end.
    return mark.getEndOffset();
  }

  // Moves back over a break or paragraph mark that ends at the offset.
  private static int backwardTarget(Element runContainer, int offset) {
    // Look for a break first.
    Element mark = ElementUtils.findElement(runContainer, offset - 1, ElementUtils.BREAK);
    
    // If not the break, but maybe it's a normal paragraph mark.
    if (mark == null) {
      mark = ElementUtils.findElement(runContainer, offset - 1, ElementUtils.PARAGRAPH_MARK);
      
      if (mark == null) {
        return NO_POSITION;
      }
    }
    
    // The element must end right on the offset.
    if (mark.getEndOffset() == offset) {
      // With offset 13 and a mark at 11..13, the caret jumps to 11.
      return mark.getStartOffset();
    }
    
    // Otherwise try an element with the option set that ends just before the offset.
    if (offset > 2) {
      // Second chance one character further back: a mark with the option set that ends at offset -
      // 1 also leads to its start. For example, offset 14 with a mark at 11..13 gives 11. The
      // offset > 2 guard keeps offset - 2 at 1 or more.
      mark = ElementUtils.findElement(runContainer, offset - 2, ElementUtils.BREAK);
      
      if (mark == null) {
        mark = ElementUtils.findElement(runContainer, offset - 2, ElementUtils.PARAGRAPH_MARK);
      }
      
      if ((mark != null) && (mark.getEndOffset() == offset - 1) && ModelUtil.hasValue(mark.getAttributes(), PropertyScope.Option, PropertyValue.True)) {
        return mark.getStartOffset();
      }
    }
    
    return NO_POSITION;
  }
  
  // Check for a break or paragraph mark whose last character is ON the offset.
  private static int atEndOffset(Element runContainer, int offset) {
    Element mark = ElementUtils.findElement(runContainer, offset, ElementUtils.BREAK);
    
    if (mark == null) {
      mark = ElementUtils.findElement(runContainer, offset, ElementUtils.PARAGRAPH_MARK);
    }
    
    // Matches only when the offset is the mark's last character, such as 12 for a mark at 11..13;
    // the caret stays there.
    if ((mark != null) && ((mark.getEndOffset() - 1) == offset)) {
      return mark.getEndOffset() - 1;
    }
    
    // If it isn't there, it isn't there.
    return NO_POSITION;
  }
  
  // Check for a break or paragraph mark that starts ON the offset.
  private static int atStartOffset(Element runContainer, int offset) {
    Element mark = ElementUtils.findElement(runContainer, offset, ElementUtils.BREAK);
    
    if (mark == null) {
      mark = ElementUtils.findElement(runContainer, offset, ElementUtils.PARAGRAPH_MARK);
    }
    
    // Offset 11 with a mark starting at 11 keeps the caret at 11.
    if ((mark != null) && (mark.getStartOffset() == offset)) {
      return mark.getStartOffset();
    }
    
    return NO_POSITION;
  }
  
  // Moves forward over a range that starts right after the offset.
  private static int forwardInRange(Element runContainer, int offset) {
    Element range = ElementUtils.findElement(runContainer, offset + 1, ElementUtils.RANGE);
    
    // With offset 10 and a range at 11..15, the caret moves to 15.
    if ((range != null) && (range.getStartOffset() == offset + 1)) {
      int end = range.getEndOffset();
      
      // A range that ends with the container keeps the caret where it is.
      if (end == runContainer.getEndOffset()) {
        return offset;
      }
      
      return end;
    }
    
    return NO_POSITION;
  }
  
  // Moves backwards within a range (see forwardInRange(), above).
  private static int backwardInRange(Element runContainer, int offset) {
    Element range = ElementUtils.findElement(runContainer, offset - 1, ElementUtils.RANGE);
    
    if ((range != null) && (range.getEndOffset() == offset)) {
      // Lands one before the range's start: a range at 11..15 with offset 15 gives 10.
      return range.getStartOffset() - 1;
    }
    
    return NO_POSITION;
  }
  
  // Moves forward following an option
  private static int forwardByOption(Element runContainer, int offset) {
    Element run = ElementUtils.findElement(runContainer, offset + 1, ElementUtils.OPTION_RUN);
    
    // An option run counts only when its option compares equal to True. Its start need not be
    // offset + 1.
    if ((run == null) || (ModelUtil.compareValue(run.getAttributes(), PropertyScope.Option, PropertyValue.True) != 0)) {
      return NO_POSITION;
    }
    
    return run.getEndOffset();
  }
  
  // Move backwards into option.
  private static int backwardByOption(Element runContainer, int offset) {
    Element range = ElementUtils.findElement(runContainer, offset - 1, ElementUtils.RANGE);
    
    // Looks up a RANGE element covering offset - 1 and, if its option is True, jumps to its start.
    // Its end is not compared with the offset.
    if ((range == null) || (ModelUtil.compareValue(range.getAttributes(), PropertyScope.Option, PropertyValue.True) != 0)) {
      return NO_POSITION;
    }
    
    return range.getStartOffset();
  }
  
  // Moves over a list element starting at the offset whose first leaf is unmarked.
  private static int forwardFromList(Element runContainer, int offset) {
    Element list = ElementUtils.findElement(runContainer, offset, ElementUtils.LIST);
    
    // This list must start at the offset itself, not at offset + 1 as in most forward helpers.
    if ((list != null) && (list.getStartOffset() == offset)) {
      if (isUnmarkedLeaf(list)) {
        return list.getEndOffset();
      }
    }
    
    return NO_POSITION;
  }
  
  // Moves back over a list element ending at the offset whose first leaf is unmarked.
  private static int backwardFromList(Element runContainer, int offset) {
    Element list = ElementUtils.findElement(runContainer, offset - 1, ElementUtils.LIST);
    
    if ((list != null) && (list.getEndOffset() == offset)) {
      if (isUnmarkedLeaf(list)) {
        return list.getStartOffset();
      }
    }
    
    return NO_POSITION;
  }

  // Descends to the first leaf and checks whether its drawing object has mark type 0.
  private static boolean isUnmarkedLeaf(Element element) {
    Element leaf = element;
    // Descends using getElementIndex(0) at each level until a leaf is reached; an element that is
    // already a leaf is checked itself.
    int n = leaf.getElementIndex(0);
    while(!leaf.isLeaf()){
      leaf = leaf.getElement(n);
      n = leaf.getElementIndex(0);
    }
    
    DrawingObject shape = ModelUtil.getDrawingObject(leaf.getAttributes());
    // A leaf with no drawing object counts as marked, so the UnlessSpecial helpers handle it.
    if (shape != null) {
      return DrawingFormat.getMarkType(shape) == 0;
    }
    return false;
  }
  
  // Moves over a list element starting right after the offset whose first leaf is marked.
  private static int forwardUnlessSpecial(Element runContainer, int offset) {
    Element list = ElementUtils.findElement(runContainer, offset + 1, ElementUtils.LIST);
    
    if ((list != null) && (list.getStartOffset() == offset + 1)) {
      if (!isUnmarkedLeaf(list)) {
        return list.getEndOffset();
      }
    }
    
    return NO_POSITION;
  }
  
  // Opposite case of forwardUnlessSpecial().
  private static int backwardUnlessSpecial(Element runContainer, int offset) {
    Element list = ElementUtils.findElement(runContainer, offset - 1, ElementUtils.LIST);
    
    if ((list != null) && (list.getEndOffset() == offset)) {
      if (!isUnmarkedLeaf(list)) {
        // Lands one before the list's start, like backwardInRange().
        return list.getStartOffset() - 1;
      }
    }
    
    return NO_POSITION;
  }
    
  // Special case: normal text.
  private static int forwardAtEnd(Element runContainer, int offset){
    Element normal = ElementUtils.findElement(runContainer, offset, ElementUtils.NORMAL);
    
    // Matches at the last character of a normal element; the caret stays on it.
    if ((normal != null) && (normal.getEndOffset() - 1 == offset)){
      return normal.getEndOffset() -1;
    }
    
    return NO_POSITION;
  }
  
  // Opposite of forwardAtEnd, above.
  private static int backwardAtStart(Element runContainer, int offset){
    Element normal = ElementUtils.findElement(runContainer, offset, ElementUtils.NORMAL);
    
    // Matches at the first character of a normal element; the caret stays on it.
    if ((normal != null) && (normal.getStartOffset() == offset)){
      return normal.getStartOffset();
    }
    
    return NO_POSITION;
  }
  
  // Moves forward over a marked run that starts right after the offset.
  private static int forwardInMarks(Element runContainer, int offset) {
    Element run = ElementUtils.findElement(runContainer, offset + 1, ElementUtils.MARK);
    
    if ((run != null) && (run.getStartOffset() == offset + 1)) {
      return run.getEndOffset();
    }
    
    return NO_POSITION;
  }
  
  // Moves back in a run (see forwardInMarks(), above).
  private static int backwardInMarks(Element runContainer, int offset) {
    Element run = ElementUtils.findElement(runContainer, offset - 1, ElementUtils.MARK);
    
    if ((run != null) && (run.getEndOffset() == offset)) {
      // A marked run at 5..8 with offset 8 gives 4, one before the run.
      return run.getStartOffset() - 1;
    }
    
    return NO_POSITION;
  }
  
  // Finds the next text offset when navigating east or west.
  static int getVisualOffset(NavigableLayout layout, int offset, Position.Bias bias, Shape bounds, int direction, Position.Bias [] biasRet) throws com.tf.write.model.BadLocationException {
    // The helpers below are tried in a fixed order and the first one that gives a position wins.
    // Reordering them changes which element the caret steps over when several start or end at the
    // same spot. Each helper returns NO_POSITION for no match.
    int visualOffset = NO_POSITION;
        
    // Fetch the top, root container run.
    Element top = layout.getElement();
    
    boolean found = false;
    if (direction == SwingConstants.EAST) {
      
      // The offset is the end of the top element
      if (!found && (visualOffset = matchOffset(top, offset)) != NO_POSITION) {
        found = true;
      }
      
      // Move over a break or paragraph mark
      if (!found && (visualOffset = forwardTarget(top, offset)) != NO_POSITION){
        found = true;
      }
      
      // Last character of a break or paragraph mark
      if (!found && (visualOffset = atEndOffset(top, offset)) != NO_POSITION) {
        found = true;
      }
      
      // Continue within a continuous range
      if (!found && (visualOffset = forwardInRange(top, offset)) != NO_POSITION){
        found = true;
      }
      // Have we hit an option? If so, go in
      if (!found && (visualOffset = forwardByOption(top, offset)) != NO_POSITION) {
        found = true;
      }
      
      // List element with an unmarked leaf
      if (!found && (visualOffset = forwardFromList(top, offset)) != NO_POSITION) {
        found = true;
      }
      
      // List element with a marked leaf
      if (!found && (visualOffset = forwardUnlessSpecial(top, offset)) != NO_POSITION){
        found = true;
      }
      
      // Special case for otherwise unhandled normals
      if (!found && (visualOffset = forwardAtEnd(top, offset)) != NO_POSITION){
        found = true;
      }
      
      // Moving in a run of marked text.
      if (!found && (visualOffset = forwardInMarks(top, offset)) != NO_POSITION) {
        found = true;
      }
      
      // Only a position found by a helper is refined by the child views; the plain one-character
      // step below is returned directly.
      if (found) {
        return resolveOffset(layout, visualOffset, bias, bounds, direction, biasRet);
      }
      
      // An offset of -1 starts east at the layout's range start. Otherwise the caret steps one
      // character, never past the content length, so offset 20 in content of length 20 stays 20.
      if (offset == NO_POSITION) {
        visualOffset = layout.getRange().getStart();
      } else {
        visualOffset = Math.min(offset + 1, layout.getDocument().getContent().getLength());
      }
    } else if (direction == SwingConstants.WEST) {
      // The offset is the end of the top element
      if (!found && (visualOffset = matchOffsetAlt(top, offset)) != NO_POSITION) {
        found = true;
      }
      
      // Move back over a break or paragraph mark
      if (!found && (visualOffset = backwardTarget(top, offset)) != NO_POSITION){
        found = true;
      }
      
      // Start of a break or paragraph mark
      if (!found && (visualOffset = atStartOffset(top, offset)) != NO_POSITION) {
        found = true;
      }
      
      // Continue within a continuous range
      if (!found && (visualOffset = backwardInRange(top, offset)) != NO_POSITION){
        found = true;
      }
      
      // Have we hit an option? If so, go in
      if (!found && (visualOffset = backwardByOption(top, offset)) != NO_POSITION) {
        found = true;
      }
      
      // List element with an unmarked leaf
      if (!found && (visualOffset = backwardFromList(top, offset)) != NO_POSITION) {
        found = true;
      }
      
      // List element with a marked leaf
      if (!found && (visualOffset = backwardUnlessSpecial(top, offset)) != NO_POSITION){
        found = true;
      }
      
      // Special case for otherwise unhandled normals
      if (!found && (visualOffset = backwardAtStart(top, offset)) != NO_POSITION){
        found = true;
      }
      
      // Moving in a run of marked text.
      if (!found && (visualOffset = backwardInMarks(top, offset)) != NO_POSITION) {
        found = true;
      }
      
      if (found) {
        return resolveOffset(layout, visualOffset, bias, bounds, direction, biasRet);
      }
      
      // West with no caret goes to the last offset of the range. Otherwise it steps one character
      // back, never below 0, so offset 0 stays 0.
      if (offset == NO_POSITION) {
        visualOffset = Math.max(0, layout.getRange().getEnd() - 1);
      } else {
        visualOffset = Math.max(0, offset - 1);
      }
    } else {
      // Only EAST and WEST are handled, so NORTH and SOUTH also end here.
      throw new IllegalArgumentException("Bad direction: " + direction);
    }
    
    return visualOffset;    
  }
  
  // Asks the child views for the caret position at the given offset
  static int resolveOffset(NavigableLayout layout, int offset, Position.Bias bias, Shape bounds, int direction, Position.Bias [] biasRet) throws com.tf.write.model.BadLocationException {
    if (layout.getViewCount() == 0) {
      return offset;
    }
    
    // True for NORTH and WEST. Those directions enter from the last child when given NO_POSITION
    // and step to the previous row (inc -1); EAST and SOUTH go the other way.
    boolean backward = (direction == SwingConstants.NORTH) || (direction == SwingConstants.WEST);
    
    int ret;
    
    // special case, translate NO_POSITION
    if (offset == NO_POSITION) {
      int index = backward ? layout.getViewCount() - 1 : 0;
      NavigableLayout v = layout.getView(index);
      Shape b = layout.getChildAllocation(index, bounds, false);
      ret = v.getNextVisualPositionFrom(offset, bias, b, direction, biasRet, -1);
      
      // try flipping
      if ((ret == NO_POSITION) && !backward && (layout.getViewCount() > 1)) {
        // If the first child had no position, the second child is tried with the bias the first
        // one reported in biasRet[0].
        NavigableLayout v1 = layout.getView(1);
        Shape b1 = layout.getChildAllocation(1, bounds, false);
        ret = v1.getNextVisualPositionFrom(NO_POSITION, biasRet[0], b1, direction, biasRet, -1);
      }
      return ret;
    }
    
    int inc = backward ? -1 : 1;
    
    int row;
    // With backward bias the caret belongs to the character before it, so the row is looked up
    // from offset - 1. At offset 0 there is no previous character, so offset itself is used.
    if ((bias == Position.Bias.Backward) && (offset > 0)) {
      row = layout.getViewIndex(offset - 1, Position.Bias.Forward);
    } else {
      row = layout.getViewIndex(offset, Position.Bias.Forward);
    }
    
    NavigableLayout v;
    
    v = layout.getView(row);
    ret = v.getNextVisualPositionFrom(offset, bias, layout.getChildAllocation(row, bounds, false), direction, biasRet, -1);
    
    if ((direction == SwingConstants.EAST || direction == SwingConstants.WEST)
        && (layout instanceof ReversibleLayout)
        && ((ReversibleLayout)layout).shouldFlipEastAndWest(offset, bias) ) {
      
      // A reversible layout can ask for east and west to be swapped at this offset, which makes
      // the neighbour on the other side the one to try.
      inc *= -1;
    }
    int otherRow = row + inc;
    
    // When the child has no position in this direction, the search moves to the neighbouring row
    // and enters it with NO_POSITION, as if from outside.
    if ((ret == NO_POSITION) && (otherRow >= 0) && (otherRow < layout.getViewCount())) {
      v = layout.getView(otherRow);
      ret = v.getNextVisualPositionFrom(NO_POSITION, bias, layout.getChildAllocation(otherRow, bounds, false), direction, biasRet, -1);
      // A neighbouring row that answers with the same offset but a different bias has only
      // re-biased the caret. Recursing with that bias lets the row it now points to make the
      // actual move.
      if ((ret == offset) && (biasRet[0] != bias)) {
        return resolveOffset(layout, offset, biasRet[0], bounds, direction, biasRet);
      }
    } else if ((ret != NO_POSITION) && (biasRet[0] != bias)
        && ((inc == 1) && (v.getEndOffset() == ret) || (inc == -1) && (v.getStartOffset() == ret))) {
      
      // Reached only when the child's result sits on its own boundary in the inc direction and the
      // bias has changed. The neighbour is probed, and its answer is kept only if it gives back
      // the caller's bias; otherwise biasRet[0] is restored.
      otherRow = row + inc;
      if ((otherRow >= 0) && (otherRow < layout.getViewCount())) {
        v = layout.getView(otherRow);
        Shape b = layout.getChildAllocation(otherRow, bounds, false);
        Position.Bias originalBias = biasRet[0];
        int testRet = v.getNextVisualPositionFrom(NO_POSITION, bias, b, direction, biasRet, -1);
        if (biasRet[0] == bias) {
          ret = testRet;
        } else {
          biasRet[0] = originalBias;
        }
      }
    }
    return ret;
  }
  
}
