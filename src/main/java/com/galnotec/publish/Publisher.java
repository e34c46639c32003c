package com.galnotec.publish;

/**
 * The publisher under the name the scene views call it by: Publisher.publish is
 * WobPublisher.publish, which publishes a scene and plays or debugs it.
 */
public class Publisher extends WobPublisher {
}
