/*
 * Exposes a NumberPicker to accessibility services as three virtual nodes under the picker itself:
 * a decrement button, the text input and an increment button. Node creation, text search and
 * actions are all keyed by virtual view id, with View.NO_ID meaning the picker as a whole; button
 * nodes carry the neighbouring values as text and bounds taken from the picker's selector
 * geometry. The one piece of state is the id holding accessibility focus, which decides whether a
 * node offers the focus or clear-focus action and is updated by performAction, which also sends
 * the matching events through dispatchEvent.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.velvevo.dr.tariff.ui_elements.NumberPicker;

public class NumberPickerAccessibilityProvider extends AccessibilityNodeProvider {
  /**
   * Marks that no virtual node holds accessibility focus; Integer.MIN_VALUE cannot clash with
   * View.NO_ID or the three child ids.
   */
  public static final int UNDEFINED = Integer.MIN_VALUE;

  /**
   * Virtual child ids; any other id apart from View.NO_ID for the root is left to the base
   * provider.
   */
  public static final int VIRTUAL_VIEW_ID_BUTTON_DEC = 3;

  public static final int VIRTUAL_VIEW_ID_INPUT = 2;

  public static final int VIRTUAL_VIEW_ID_BUTTON_INC = 1;

  final NumberPicker picker;

  /**
   * Scratch rectangle and location array reused by every button-node build, so no objects are
   * allocated per call.
   */
  private final Rect tempRect = new Rect();

  private final int[] location = new int[2];

  /**
   * Id of the virtual node holding accessibility focus, View.NO_ID for the root, or UNDEFINED;
   * only performAction changes it.
   */
  private int focusedVirtualId = UNDEFINED;

  NumberPickerAccessibilityProvider(NumberPicker picker) {
    this.picker = picker;
  }

  /**
   * Builds the input node from the edit field's own node info, so it carries that field's text and
   * state, then sets it as virtual child INPUT of the picker; exactly one of the two focus actions
   * is added, chosen by whether the input holds accessibility focus.
   */
  private AccessibilityNodeInfo createPickerNode() {
    AccessibilityNodeInfo pickerNode = NumberPicker.getEditText(picker).createAccessibilityNodeInfo();
    pickerNode.setSource(picker, VIRTUAL_VIEW_ID_INPUT);
    if (focusedVirtualId != VIRTUAL_VIEW_ID_INPUT) {
      pickerNode.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
    }
    if (focusedVirtualId == VIRTUAL_VIEW_ID_INPUT) {
      pickerNode.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
    }
    return pickerNode;
  }

  /**
   * Children are listed top to bottom, leaving out a button whose step is impossible; with min 0,
   * max 9, value 0 and no wrapping only INPUT and INC are added. Scroll actions follow the same
   * limits and are only offered while the picker is enabled.
   */
  private AccessibilityNodeInfo createRootNode(int left, int top, int right, int bottom) {
    AccessibilityNodeInfo result = AccessibilityNodeInfo.obtain();
    result.setClassName(NumberPicker.class.getName());
    result.setPackageName(picker.getContext().getPackageName());
    result.setSource(picker);
    if (canDecrement()) {
      result.addChild(picker, VIRTUAL_VIEW_ID_BUTTON_DEC);
    }
    result.addChild(picker, VIRTUAL_VIEW_ID_INPUT);
    if (canIncrement()) {
      result.addChild(picker, VIRTUAL_VIEW_ID_BUTTON_INC);
    }
    result.setParent((View) picker.getParentForAccessibility());
    result.setEnabled(picker.isEnabled());
    result.setScrollable(true);
    // The root's own accessibility focus is tracked as View.NO_ID in focusedVirtualId.
    if (focusedVirtualId != View.NO_ID) {
      result.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
    }
    if (focusedVirtualId == View.NO_ID) {
      result.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
    }
    if (picker.isEnabled()) {
      if (picker.getWrapSelectorWheel() || picker.getValue() < picker.getMaxValue()) {
        result.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
      }
      if (picker.getWrapSelectorWheel() || picker.getValue() > picker.getMinValue()) {
        result.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
      }
    }
    return result;
  }

  /**
   * Builds a clickable, long-clickable button node with the given text and bounds relative to the
   * picker.
   */
  private AccessibilityNodeInfo createButtonNode(
      int virtualViewId, String text, int left, int top, int right, int bottom) {
    AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
    button.setClassName(Button.class.getName());
    button.setPackageName(picker.getContext().getPackageName());
    button.setSource(picker, virtualViewId);
    button.setParent(picker);
    button.setText(text);
    button.setClickable(true);
    button.setLongClickable(true);
    button.setEnabled(picker.isEnabled());
    // Screen bounds are the parent-relative bounds shifted by the picker's screen position: bounds
    // (0, 0, 200, 70) on a picker at (100, 300) give (100, 300, 300, 370).
    Rect boundsInParent = tempRect;
    boundsInParent.set(left, top, right, bottom);
    button.setBoundsInParent(boundsInParent);
    int[] locationOnScreen = location;
    picker.getLocationOnScreen(locationOnScreen);
    boundsInParent.offset(locationOnScreen[0], locationOnScreen[1]);
    button.setBoundsInScreen(boundsInParent);
    if (focusedVirtualId != virtualViewId) {
      button.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
    }
    if (focusedVirtualId == virtualViewId) {
      button.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
    }
    // Click is only offered while the picker is enabled, matching the check in performAction.
    if (picker.isEnabled()) {
      button.addAction(AccessibilityNodeInfo.ACTION_CLICK);
    }
    return button;
  }

  /**
   * Sends an event for the input node, filled from the edit field so it carries its text, only
   * when accessibility is enabled; the picker passes it up through requestSendAccessibilityEvent.
   */
  private void sendEventByType(int eventType) {
    AccessibilityManager manager =
        (AccessibilityManager) picker.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    if (manager.isEnabled()) {
      AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
      NumberPicker.getEditText(picker).onInitializeAccessibilityEvent(event);
      NumberPicker.getEditText(picker).onPopulateAccessibilityEvent(event);
      event.setSource(picker, VIRTUAL_VIEW_ID_INPUT);
      picker.requestSendAccessibilityEvent(picker, event);
    }
  }

  /**
   * Sends an event for a button node with the button class, package, given text and enabled state,
   * again only when accessibility is enabled.
   */
  private void sendButtonEvent(int virtualViewId, int eventType, String text) {
    AccessibilityManager manager =
        (AccessibilityManager) picker.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    if (manager.isEnabled()) {
      AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
      event.setClassName(Button.class.getName());
      event.setPackageName(picker.getContext().getPackageName());
      event.getText().add(text);
      event.setEnabled(picker.isEnabled());
      event.setSource(picker, virtualViewId);
      picker.requestSendAccessibilityEvent(picker, event);
    }
  }

  /**
   * Adds the node for virtualViewId when its current text, lowercased, contains the already
   * lowercased search term; a button whose neighbour text is null or empty never matches.
   */
  private void addMatchingNodes(String searchedLowerCase,
                                int virtualViewId,
                                List<AccessibilityNodeInfo> outMatchingNodes) {
    CharSequence nodeText;
    switch (virtualViewId) {
      case VIRTUAL_VIEW_ID_BUTTON_INC:
        nodeText = getNextText();
        if (!TextUtils.isEmpty(nodeText)
            && nodeText.toString().toLowerCase().contains(searchedLowerCase)) {
          outMatchingNodes.add(createAccessibilityNodeInfo(VIRTUAL_VIEW_ID_BUTTON_INC));
        }
        break;
      case VIRTUAL_VIEW_ID_BUTTON_DEC:
        nodeText = getPreviousText();
        if (!TextUtils.isEmpty(nodeText)
            && nodeText.toString().toLowerCase().contains(searchedLowerCase)) {
          outMatchingNodes.add(createAccessibilityNodeInfo(VIRTUAL_VIEW_ID_BUTTON_DEC));
        }
        break;
      case VIRTUAL_VIEW_ID_INPUT:
        nodeText = NumberPicker.getEditText(picker).getText();
        if (!TextUtils.isEmpty(nodeText)
            && nodeText.toString().toLowerCase().contains(searchedLowerCase)) {
          outMatchingNodes.add(createAccessibilityNodeInfo(VIRTUAL_VIEW_ID_INPUT));
          return;
        }
        nodeText = NumberPicker.getEditText(picker).getText();
        if (!TextUtils.isEmpty(nodeText)
            && nodeText.toString().toLowerCase().contains(searchedLowerCase)) {
          outMatchingNodes.add(createAccessibilityNodeInfo(VIRTUAL_VIEW_ID_INPUT));
        }
        break;
    }
  }

  /**
   * A step is possible when the wheel wraps or the value is not yet at that limit; these checks
   * gate the button children and button events.
   */
  private boolean canDecrement() {
    return picker.getWrapSelectorWheel() || picker.getValue() > picker.getMinValue();
  }

  private boolean canIncrement() {
    return picker.getWrapSelectorWheel() || picker.getValue() < picker.getMaxValue();
  }

  /**
   * Returns the decrement button's text: the value one below the current one, wrapped when
   * wrapping is on, read from the displayed values at its offset from the minimum or else
   * formatted, and null below the minimum. Min 5, value 6 and displayed values {"a", "b", "c"}
   * give "a"; min 5, value 5 without wrapping gives null.
   */
  private String getPreviousText() {
    int current = NumberPicker.getCurrentValue(picker);
    int previous = current - 1;
    if (NumberPicker.isWrapEnabled(picker)) {
      previous = NumberPicker.wrapValue(picker, previous);
    }
    if (previous >= NumberPicker.getMinValueInternal(picker)) {
      return (NumberPicker.getDisplayedValues(picker) == null)
          ? NumberPicker.formatValue(picker, previous)
          : NumberPicker.getDisplayedValues(picker)[previous - NumberPicker.getMinValueInternal(picker)];
    } else {
      return null;
    }
  }

  /**
   * Mirror of getPreviousText for the value one above the current one, null above the maximum; the
   * array index is still counted from the minimum.
   */
  private String getNextText() {
    int current = NumberPicker.getCurrentValue(picker);
    int next = current + 1;
    if (NumberPicker.isWrapEnabled(picker)) {
      next = NumberPicker.wrapValue(picker, next);
    }
    if (next <= NumberPicker.getMaxValueInternal(picker)) {
      return (NumberPicker.getDisplayedValues(picker) == null)
          ? NumberPicker.formatValue(picker, next)
          : NumberPicker.getDisplayedValues(picker)[next - NumberPicker.getMinValueInternal(picker)];
    } else {
      return null;
    }
  }

  /**
   * Button events are only sent while that step is possible, labelled with the value the button
   * would move to; the input id sends an event built from the edit field, and other ids send
   * nothing.
   */
  public void dispatchEvent(int virtualViewId, int eventType) {
    switch (virtualViewId) {
      case VIRTUAL_VIEW_ID_BUTTON_DEC:
        if (canDecrement()) {
          sendButtonEvent(virtualViewId, eventType, getPreviousText());
        }
        break;
      case VIRTUAL_VIEW_ID_BUTTON_INC:
        if (canIncrement()) {
          sendButtonEvent(virtualViewId, eventType, getNextText());
        }
        break;
      case VIRTUAL_VIEW_ID_INPUT:
        sendEventByType(eventType);
        break;
    }
  }

  @Override
  public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
    AccessibilityNodeInfo node;
    switch (virtualViewId) {
      case View.NO_ID: {
        // The root covers the picker's whole visible area in its own scrolled coordinates.
        node = createRootNode(
            picker.getScrollX(),
            picker.getScrollY(),
            picker.getScrollX() + (picker.getRight() - picker.getLeft()),
            picker.getScrollY() + (picker.getBottom() - picker.getTop()));
      }
      break;
      case VIRTUAL_VIEW_ID_BUTTON_DEC: {
        String text = getPreviousText();
        int left = picker.getScrollX();
        int top = picker.getScrollY();
        int right = picker.getScrollX() + (picker.getRight() - picker.getLeft());
        // The decrement button spans from the scrolled top down to the selector height plus the
        // selector padding.
        int bottom = NumberPicker.getSelectorHeight(picker)
            + NumberPicker.getSelectorPadding(picker);
        node = createButtonNode(VIRTUAL_VIEW_ID_BUTTON_DEC, text,
            left, top, right, bottom);
      }
      break;
      case VIRTUAL_VIEW_ID_INPUT: {
        node = createPickerNode();
      }
      break;
      case VIRTUAL_VIEW_ID_BUTTON_INC: {
        String text = getNextText();
        int left = picker.getScrollX();
        // The increment button spans from the selector top, less the padding, down to the bottom
        // of the view.
        int top = NumberPicker.getSelectorTop(picker)
            - NumberPicker.getSelectorPadding(picker);
        int right = picker.getScrollX() + (picker.getRight() - picker.getLeft());
        int bottom = picker.getScrollY() + (picker.getBottom() - picker.getTop());
        node = createButtonNode(VIRTUAL_VIEW_ID_BUTTON_INC, text,
            left, top, right, bottom);
      }
      break;
      default:
        node = super.createAccessibilityNodeInfo(virtualViewId);
        break;
    }
    return node;
  }

  @Override
  public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String searched,
                                                                      int virtualViewId) {
    // An empty or null search returns an empty list at once without touching any node.
    if (TextUtils.isEmpty(searched)) {
      return Collections.emptyList();
    }
    final String searchedLowerCase = searched.toLowerCase();
    List<AccessibilityNodeInfo> result = new ArrayList<>();
    switch (virtualViewId) {
      // A search from the root checks the children top to bottom, so matches come back as
      // decrement, input, increment.
      case View.NO_ID: {
        addMatchingNodes(
            searchedLowerCase, VIRTUAL_VIEW_ID_BUTTON_DEC, result);
        addMatchingNodes(
            searchedLowerCase, VIRTUAL_VIEW_ID_INPUT, result);
        addMatchingNodes(
            searchedLowerCase, VIRTUAL_VIEW_ID_BUTTON_INC, result);
      }
      break;
      case VIRTUAL_VIEW_ID_BUTTON_DEC:
      case VIRTUAL_VIEW_ID_INPUT:
      case VIRTUAL_VIEW_ID_BUTTON_INC: {
        addMatchingNodes(searchedLowerCase, virtualViewId, result);
      }
      break;
      default:
        result = super.findAccessibilityNodeInfosByText(
            searched, virtualViewId);
        break;
    }
    return result;
  }

  @Override
  public boolean performAction(int virtualViewId, int action, Bundle arguments) {
    switch (virtualViewId) {
      // Root actions: scrolling steps the value by one under the same limits as the scroll actions
      // offered in createRootNode, and focus changes record View.NO_ID before passing the action
      // to the picker view; any other action goes to the base provider.
      case View.NO_ID: {
        switch (action) {
          case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
            if (picker.isEnabled()
                && (picker.getWrapSelectorWheel() || picker.getValue() < picker.getMaxValue())) {
              NumberPicker.changeValueByOne(picker, true);
              return true;
            }
          }
          return false;
          case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: {
            if (picker.isEnabled()
                && (picker.getWrapSelectorWheel() || picker.getValue() > picker.getMinValue())) {
              NumberPicker.changeValueByOne(picker, false);
              return true;
            }
          }
          return false;
          case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS: {
            // Returns false when the root already holds focus, so a repeated request does nothing.
            if (focusedVirtualId
                != virtualViewId) {
              focusedVirtualId
                  = virtualViewId;
              picker.performAccessibilityAction(
                  AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
              return true;
            }
          }
          return false;
          case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS: {
            if (focusedVirtualId
                == virtualViewId) {
              focusedVirtualId
                  = UNDEFINED;
              picker.performAccessibilityAction(
                  AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
              return true;
            }
          }
          return false;
        }
      }
      return super.performAction(virtualViewId, action, arguments);
      // Input actions: input focus moves real focus to the edit field, click starts editing, and
      // accessibility focus changes update the tracked id, send the matching event and redraw the
      // edit field; anything else goes straight to the edit field.
      case VIRTUAL_VIEW_ID_INPUT: {
        switch (action) {
          case AccessibilityNodeInfo.ACTION_FOCUS: {
            if (picker.isEnabled()
                && !NumberPicker.getEditText(picker).isFocused()) {
              // Returns the edit field's own result, which is false if it does not take focus.
              return NumberPicker.getEditText(picker).requestFocus();
            }
          }
          return false;
          case AccessibilityNodeInfo.ACTION_CLEAR_FOCUS: {
            if (picker.isEnabled()
                && NumberPicker.getEditText(picker).isFocused()) {
              NumberPicker.getEditText(picker).clearFocus();
              return true;
            }
          }
          return false;
          case AccessibilityNodeInfo.ACTION_CLICK: {
            if (picker.isEnabled()) {
              NumberPicker.startEditing(picker);
              return true;
            }
          }
          return false;
          case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS: {
            if (focusedVirtualId
                != virtualViewId) {
              focusedVirtualId
                  = virtualViewId;
              dispatchEvent(virtualViewId,
                  AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
              NumberPicker.getEditText(picker).invalidate();
              return true;
            }
          }
          return false;
          case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS: {
            if (focusedVirtualId
                == virtualViewId) {
              focusedVirtualId
                  = UNDEFINED;
              dispatchEvent(virtualViewId,
                  AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
              NumberPicker.getEditText(picker).invalidate();
              return true;
            }
          }
          return false;
        }
        return NumberPicker.getEditText(picker).performAccessibilityAction(
            action, arguments);
      }
      // Increment button: a click steps the value up by one and reports the click; focus changes
      // redraw only the area from the selector top to the bottom, where this button lies. Other
      // actions return false.
      case VIRTUAL_VIEW_ID_BUTTON_INC: {
        switch (action) {
          case AccessibilityNodeInfo.ACTION_CLICK: {
            if (picker.isEnabled()) {
              boolean increment = (virtualViewId == VIRTUAL_VIEW_ID_BUTTON_INC);
              NumberPicker.changeValueByOne(picker, increment);
              dispatchEvent(virtualViewId,
                  AccessibilityEvent.TYPE_VIEW_CLICKED);
              return true;
            }
          }
          return false;
          case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS: {
            if (focusedVirtualId
                != virtualViewId) {
              focusedVirtualId
                  = virtualViewId;
              dispatchEvent(virtualViewId,
                  AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
              picker.invalidate(0, NumberPicker.getSelectorTop(picker),
                  picker.getRight(), picker.getBottom());
              return true;
            }
          }
          return false;
          case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS: {
            if (focusedVirtualId
                == virtualViewId) {
              focusedVirtualId
                  = UNDEFINED;
              dispatchEvent(virtualViewId,
                  AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
              picker.invalidate(0, NumberPicker.getSelectorTop(picker),
                  picker.getRight(), picker.getBottom());
              return true;
            }
          }
          return false;
        }
      }
      return false;
      // Decrement button: handled like the increment button, but increment is false so the value
      // steps down, and redraws cover the strip from the top to the selector height.
      case VIRTUAL_VIEW_ID_BUTTON_DEC: {
        switch (action) {
          case AccessibilityNodeInfo.ACTION_CLICK: {
            if (picker.isEnabled()) {
              boolean increment = (virtualViewId == VIRTUAL_VIEW_ID_BUTTON_INC);
              NumberPicker.changeValueByOne(picker, increment);
              dispatchEvent(virtualViewId,
                  AccessibilityEvent.TYPE_VIEW_CLICKED);
              return true;
            }
          }
          return false;
          case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS: {
            if (focusedVirtualId
                != virtualViewId) {
              focusedVirtualId
                  = virtualViewId;
              dispatchEvent(virtualViewId,
                  AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
              picker.invalidate(0, 0, picker.getRight(),
                  NumberPicker.getSelectorHeight(picker));
              return true;
            }
          }
          return false;
          case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS: {
            if (focusedVirtualId
                == virtualViewId) {
              focusedVirtualId
                  = UNDEFINED;
              dispatchEvent(virtualViewId,
                  AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
              picker.invalidate(0, 0, picker.getRight(),
                  NumberPicker.getSelectorHeight(picker));
              return true;
            }
          }
          return false;
        }
      }
      return false;
    }
    // Ids outside the four handled cases are left to the base provider.
    return super.performAction(virtualViewId, action, arguments);
  }
}
