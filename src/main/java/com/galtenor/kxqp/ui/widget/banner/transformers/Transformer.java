/*
 * Names the banner page animation styles as plain constants with no fields or behaviour.
 */
package com.galtenor.kxqp.ui.widget.banner.transformers;

/**
 * 描述:动画效果类型
 */
public enum Transformer {
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom,
    Scale
}
