/*
 * Draws a grid of tiles scrolled by offsetX and offsetY, visiting only the tiles that fall inside
 * a view of viewWidth by viewHeight. tiles is indexed [row][column], with the column count taken
 * from the first row. A value of 0 draws nothing, and a value n draws tileImages[n - 1] at the
 * tile's top-left corner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class  TileMap
{

	int         offsetX;                 
	int         offsetY;                 
	int         tileHeight;              
	int         tileWidth;
	int         rows;                    
	int         cols;                    
	int         tiles[][];               
	protected Image tileImages[];         
	int         viewWidth;               
	int         viewHeight;              
	   
    public TileMap( int map[][], Image images[], int tileW, int tileH, int width, int height )
    {
    	viewWidth = width;
    	viewHeight = height;
        cols = map[0].length;
        rows = map.length;
        tiles = map;
        tileWidth = tileW;
        tileHeight = tileH;
        tileImages = images;
    }

    public void scroll( int dx, int dy )
    {
        offsetX += dx;
        offsetY += dy;
    }

    public void setOffset( int newX, int newY )
    {
        offsetX = newX;
        offsetY = newY;
    }

    public void paint( Graphics g )
    {
    	g.setClip( 0, 0, viewWidth, viewHeight );
        // endCol/endRow first hold the map's far edges, then the last visible tile indices
        int endCol = offsetX + cols * tileWidth; 
        int endRow = offsetY + rows * tileHeight; 
        int viewW = viewWidth; 
        int viewH = viewHeight; 
        int firstCol = 0; 
        // A negative offsetX hides -offsetX px of the map, so the first visible column is that
        // amount divided by tileWidth: offsetX -50 with 16 px tiles gives column 3.
        if( firstCol > offsetX )
            firstCol = 0 - offsetX;
        else
            firstCol = 0;
        firstCol /= tileWidth; 
        int firstRow = 0; 
        if( 0 > offsetY )
            firstRow = 0 - offsetY;
        else
            firstRow = 0;
        firstRow /= tileHeight;
        // If the map's right edge fits in the view, drawing runs to the last column; otherwise it
        // stops at the column under pixel viewW - 1. Example: viewW 176 and offsetX -50 give (175
        // + 50) / 16 = 14.
        if( viewW >= endCol )
            endCol = cols - 1;
        else
            endCol = ( ( viewW - 1 ) - offsetX ) / tileWidth;
        if( viewH >= endRow )
            endRow = rows - 1;
        else
            endRow = ( ( viewH - 1 ) - offsetY ) / tileHeight;
        for( int j = firstRow; j <= endRow; j++ )
        {
            for( int i = firstCol; i <= endCol; i++ )
                if( tiles[j][i] > 0 )
                    g.drawImage( tileImages[tiles[j][i] - 1], offsetX + i * tileWidth, offsetY + j * tileHeight, Graphics.TOP | Graphics.LEFT );

        }

    }
}
