/*
 * Plays MIDI resources at a shared volume from 0 to 100, starting at 60. The constructor readies
 * /start.mid to loop forever but does not start it. play builds, configures and starts a new
 * player on each call, and stop closes the current one.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer
{

	Player	player;
	int		volume;

	public MusicPlayer()
    {
		volume = 60;
		player = null;
		InputStream inputstream = getClass().getResourceAsStream( "/start.mid" );
		try
        {
			player = Manager.createPlayer( inputstream, "audio/midi" );
			player.realize();
			player.prefetch();
			player.setLoopCount( -1 );
        }
		catch( Exception exception )
        {
			exception.printStackTrace();
        }
    }

	/**
	 * Clamps to 0..100, so 95 plus 10 becomes 100. Needs a non-null player.
	 */
	void changeVolume( int delta )
    {
		volume += delta;
		if( volume > 100 )
			volume = 100;
		else
		if( volume < 0 )
			volume = 0;
		( (VolumeControl)player.getControl( "VolumeControl" ) ).setLevel( volume );
    }

	public void stop()
    {
		if( player != null )
        {
			player.close();
			player = null;
        }
    }

	public void play( String path, int loopCount )
    {
		player = null;
		InputStream inputstream = getClass().getResourceAsStream( path );
		try
        {
			player = Manager.createPlayer( inputstream, "audio/midi" );
			player.realize();
			player.prefetch();
			// The stored volume is applied before start, so levels set by changeVolume carry over
			// to each new track.
			player.setLoopCount( loopCount );
			( (VolumeControl)player.getControl( "VolumeControl" ) ).setLevel( volume );
			player.start();
        }
		catch( Exception exception )
        {
			exception.printStackTrace();
        }
    }
}
