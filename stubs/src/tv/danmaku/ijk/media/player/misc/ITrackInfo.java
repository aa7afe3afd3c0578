// Stand-in for ijkplayer (bilibili, not on Maven Central): a media track; only the type is used.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
}
