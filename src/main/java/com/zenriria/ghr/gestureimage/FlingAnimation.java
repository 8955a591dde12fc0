/*
 * Applies a decaying fling: each update turns the stored velocities into a displacement for the
 * elapsed time, scales both velocities down, and reports the step to an optional listener. Callers
 * set both velocities before calling update repeatedly.
 */
package com.zenriria.ghr.gestureimage;

/**
 * Class FlingAnimation
 */
public class FlingAnimation implements Animation
{
  private FlingAnimationListener listener;
  private float factor = 0.95f;
  private float threshold = 10.0f;

  private float velocityX;
  private float velocityY;

  @Override
  public boolean update(GestureImageView v, long deltaMs)
  {
    float secs = deltaMs / 1000.0f;
    float moveX = velocityX * secs;
    float moveY = velocityY * secs;
    // Decay is per call, not per second. For example, with velocityX 1000 and deltaMs 16, moveX is
    // 16, and velocityX becomes 950 whatever deltaMs was.
    velocityX *= factor;
    velocityY *= factor;
    boolean finished = false;
    // The result is true only while both axes exceed the threshold. A zero velocity on either axis
    // makes the first call return false and fire onComplete.
    if (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold)
    {
      finished = true;
    }
    else
    {
      finished = false;
    }
    if (listener != null)
    {
      listener.onMove(moveX, moveY);
      if (!finished)
      {
        listener.onComplete();
      }
    }
    return finished;
  }


  /**
   * Sets velocityX
   *
   * @param velocityX float
   */
  public void setVelocityX(float velocityX)
  {
    this.velocityX = velocityX;
  }

  /**
   * Sets velocityY
   *
   * @param velocityY float
   */
  public void setVelocityY(float velocityY)
  {
    this.velocityY = velocityY;
  }

  /**
   * Sets listener
   *
   * @param listener FlingAnimationListener
   */
  public void setListener(FlingAnimationListener listener)
  {
    this.listener = listener;
  }


}
