/*
 * Wraps a single MIDI player loaded from a resource path. load replaces any earlier player, play
 * starts it once or looping and then applies a volume, and stop or release end it. Failures are
 * printed or swallowed rather than thrown, so player can be null after a failed load.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MidiPlayer
{

	Player					player		= null;
	static final String		MIDI_TYPE	= "audio/midi";
	InputStream				stream;

	public void load( String path )
    {
		try
        {
			if( player != null )
            {
				player.stop();
				player.close();
				player = null;
            }
			stream = getClass().getResourceAsStream( path );
			player = Manager.createPlayer( stream, MIDI_TYPE );
			stream.reset();
        }
		catch( Exception exception )
        {
			System.out.println( "midi init fail" );
        }
    }

	/**
	 * Sets the level on the first VolumeControl among the player's controls, then returns. The
	 * labelled break moves on to the next control, and with none found the loop ends with no
	 * change.
	 */
	void setVolume( int level )
    {
		Control controls[];
		int j;
		if( player == null )
			return;
		controls = player.getControls();
		j = 0;
		do
        {
checkControl:
            {
				if( j < controls.length )
                {
					if( !( controls[j] instanceof VolumeControl ) )
						break checkControl;
					( (VolumeControl)controls[j] ).setLevel( level );
                }
				return;
            }
			j++;
        } while( true );
    }

	public void play( boolean loop, int volume )
    {
		try
        {
			// A loop count of -1 repeats without end; only looping playback is prefetched before
			// start.
			player.setLoopCount( loop ? -1 : 1 );
			if( loop )
				player.prefetch();
			player.start();
			setVolume( volume );
        }
		catch( Exception exception )
        {
			System.out.println( "midi play fail" );
			exception.printStackTrace();
        }
    }

	public void stop()
    {
		if( player == null )
			return;
		try
        {
			player.stop();
			return;
        }
		catch( Exception exception )
        {
        }
    }

	public void onPlayerUpdate( Player player, String s, Object obj )
    {
    }

	public void release()
    {
		try
        {
			if( player == null )
				return;
			player.stop();
			player.close();
			player = null;
			return;
        }
		catch( Exception exception )
        {
        }
    }
}
