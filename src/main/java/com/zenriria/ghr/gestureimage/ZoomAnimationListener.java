package com.zenriria.ghr.gestureimage;

/**
 * Interface ZoomAnimationListener
 */
public interface ZoomAnimationListener
{
  /**
   * Calls onZoom
   *
   * @param stepZoom float
   * @param originX  float
   * @param originY  float
   */
  void onZoom(float stepZoom, float originX, float originY);

  /**
   * Calls onComplete
   */
  void onComplete();
}
