package com.zenriria.ghr.gestureimage;

/**
 * Interface MoveAnimationListener
 */
public interface MoveAnimationListener
{
  /**
   * Calls onMove
   *
   * @param clampMoveX float
   * @param clampMoveY float
   */
  void onMove(float clampMoveX, float clampMoveY);
}
