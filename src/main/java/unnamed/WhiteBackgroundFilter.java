/*
 * Once the base filter is initialized, sets its color to 0xFFFFFF.
 */
package unnamed;

public class WhiteBackgroundFilter extends ColorBackgroundFilter
{
  @Override
  public void onInitialized()
  {
    super.onInitialized();
    setColor(0xFFFFFF);
  }
}
