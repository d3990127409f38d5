package events;

/**
 * An action for the browser screen with optional data. Action codes are listed on the
 * subscriber, WebBrowserActivity.onEvent(RefreshEvent).
 */
public class RefreshEvent {
  private int action;
  private Object data;

  public RefreshEvent() {
  }

  public RefreshEvent(int action) {
    this.action = action;
  }

  public void setDataAndType(Object data, int action) {
    this.data = data;
    this.action = action;
  }

  public void setData(Object data) {
    this.data = data;
  }

  public int getAction() {
    return action;
  }

  public Object getData() {
    return data;
  }
}
