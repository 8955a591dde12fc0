package com.zenriria.ghr.gestureimage;

/**
 * Interface FlingAnimationListener
 */
public interface FlingAnimationListener
{
  /**
   * Calls onMove
   *
   * @param moveX float
   * @param moveY float
   */
  void onMove(float moveX, float moveY);

  /**
   * Calls onComplete
   */
  void onComplete();
}
